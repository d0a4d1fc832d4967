package com.galtenor.lbsdk.log;

import com.galtenor.lbsdk.module.BaseModule;

public class LogModule extends BaseModule {
}
