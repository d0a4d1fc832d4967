package com.galtenor.lbsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bytedance.ads.convert.flat.vendor.DeviceBrand;
import com.galtenor.lbsdk.app.ActivityThreadHook;
import com.galtenor.lbsdk.provider.ContentProviderCallHook;
import com.galtenor.lbsdk.provider.ProviderClientHook;
import com.galtenor.lbsdk.reflect.FieldName;
import com.galtenor.lbsdk.reflect.FieldRef;
import com.galtenor.lbsdk.reflect.MethodOverloads;
import com.galtenor.lbsdk.reflect.MethodRef;
import com.galtenor.lbsdk.reflect.MethodSignature;
import com.galtenor.lbsdk.reflect.Overload;
import com.galtenor.lbsdk.reflect.ReflectInvoker;
import com.galtenor.lbsdk.reflect.Reflector;
import com.galtenor.lbsdk.reflect.StaticMethodRef;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class ReflectionTest {

    /**
     * Every member is private, so each access below has to go through reflection.
     */
    static class Target {
        private int count = 3;

        private static String twice(String s) {
            return s + s;
        }

        private int add(int a, int b) {
            return count + a + b;
        }

        private int count() {
            return count;
        }
    }

    /**
     * Reflector.bindFields fills each static field from its annotation. A member that does not
     * exist on the target leaves its field null.
     */
    static class Refs {
        @FieldName("count")
        static FieldRef<Integer> count;
        @MethodSignature(name = "add", parameterTypes = {int.class, int.class})
        static MethodRef<Integer> add;
        @MethodOverloads(name = "twice", overloads = {
            @Overload(kind = Overload.CLASS_NAME, classNames = {"java.lang.String"})})
        static StaticMethodRef<String> twice;
        @FieldName("absent")
        static FieldRef<Object> absent;
    }

    @Test
    public void reflectorBindsRealMembersAndLeavesMissingOnesUnbound() {
        // bindFields returns the resolved class, or null when the class name cannot be loaded.
        assertSame(Target.class, Reflector.bindFields(Refs.class, Target.class.getName()));
        assertEquals(3, (int) Refs.count.get(new Target()));
        // count 3 + 1 + 2 = 6.
        assertEquals(6, (int) Refs.add.invoke(new Target(), 1, 2));
        // A static ref takes only the argument array, with no receiver. "ab" twice gives "abab".
        assertEquals("abab", Refs.twice.invoke(new Object[]{"ab"}));
        assertNull(Refs.absent);
        // Arguments of the wrong type give null instead of throwing.
        assertNull(Refs.add.invoke(new Target(), "wrong", 2));
        assertNull(Reflector.bindFields(Refs.class, "com.example.Missing"));
    }

    @Test
    public void reflectInvokerCallsByNameAndAnswersNullWhenMissing() {
        ReflectInvoker invoker = new ReflectInvoker(Target.class.getName(), RuntimeEnvironment.getApplication());
        assertEquals("xyxy", invoker.call("twice", new Class[]{String.class}, "xy"));
        assertEquals(3, invoker.call(new Target(), "count"));
        // Same arithmetic through the invoker: 3 + 1 + 1 = 5.
        assertEquals(5, invoker.call(new Target(), "add", new Class[]{int.class, int.class}, new Object[]{1, 1}));
        // A missing method, or a class that cannot be loaded, answers null rather than throwing.
        assertNull(invoker.call(new Target(), "absent"));
        assertNull(new ReflectInvoker("com.example.Missing", RuntimeEnvironment.getApplication())
            .call(new Target(), "count"));
    }

    @Test
    public void hooksAnswerFromTheRunningSystem() {
        Object thread = ActivityThreadHook.getActivityThread();
        // Under Robolectric the hooks resolve against the live ActivityThread of the test process.
        assertSame(ActivityThreadHook.activityThreadClass, thread.getClass());
        assertNotNull(ActivityThreadHook.boundApplication.get(thread));
        assertNotNull(ActivityThreadHook.AppBindData.providers);
        assertNotNull(ProviderClientHook.contentProviderField);
        // IContentProvider.call(String,String,Bundle) is gone on API 35: reported as null
        assertNull(ContentProviderCallHook.getCallMethod());
    }

    @Test
    public void deviceBrandReadsBuildAndSystemProperties() {
        assertFalse(DeviceBrand.isEmui());
        assertFalse(DeviceBrand.isHonor());
        // The defaults are checked before the overrides, so both the false and true paths are
        // covered.
        ShadowSystemProperties.override("ro.build.version.emui", "EmotionUI_14.0");
        ShadowBuild.setBrand("HONOR");
        assertTrue(DeviceBrand.isEmui());
        assertTrue(DeviceBrand.isHonor());
    }
}
