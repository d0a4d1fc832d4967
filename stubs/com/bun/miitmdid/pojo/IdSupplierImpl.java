/*
 * Stand-in for the MSA OAID SDK's empty id holder (com.bun.miitmdid.pojo.IdSupplierImpl): no OAID.
 */
package com.bun.miitmdid.pojo;

import com.bun.miitmdid.interfaces.IdSupplier;

public class IdSupplierImpl implements IdSupplier {
    @Override
    public String getOAID() {
        return "";
    }
}
