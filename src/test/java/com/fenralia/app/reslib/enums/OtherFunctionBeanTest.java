/*
 * Parsing OtherFunctionBean with fastjson does more than fill fields: it also points
 * ModuleReferenceConfig.LoginActivity at the SMS sign-in screen. Fields the JSON leaves out keep
 * their defaults, 24 and an empty string.
 */
package com.fenralia.app.reslib.enums;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.fenralia.app.reslib.util.ModuleReferenceConfig;

import org.junit.Test;

public class OtherFunctionBeanTest {

    @Test
    public void parsedLoginSetsTheLoginScreen() {
        // Reset first, so the assertion below proves that the parse wrote the value rather than an
        // earlier test.
        ModuleReferenceConfig.LoginActivity = "none";
        OtherFunctionBean bean = JSON.parseObject(
                "{\"login\":{\"password\":0,\"qq\":1},\"share\":{\"wechat\":1},\"download\":1}", OtherFunctionBean.class);
        assertEquals("com.fenralia.app.appfactory.activity.sign.LoginBySMSActivity", ModuleReferenceConfig.LoginActivity);
        assertEquals(0, bean.getLogin().getPassword());
        assertEquals(1, bean.getLogin().getQq());
        assertEquals(1, bean.getShare().getWechat());
        assertEquals(1, bean.getDownload());
        assertEquals(24, bean.getMicro_progress_bar_time_limit());
        assertEquals("", bean.getIs_skip_invitation());
    }
}
