package org.obvabex.common.env;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BasicPropReloadTest {

    @Test
    public void anUpdatedFileIsReloadedForItsRegisteredProp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestSettings.writeProp(context, "reload.prop", "count=1\n");
        BasicProp prop = new BasicProp(context, "reload.prop") {
        };
        BasicProp.addAutoReload("reload.prop", prop);
        TestSettings.writeProp(context, "reload.prop", "count=2\n");
        BasicProp.onFileUpdate(context, "other.prop");
        BasicProp.onFileUpdate(context, "reload.prop");
        for (int i = 0; i < 100 && prop.getInt("count", 0) != 2; i++) {
            Thread.sleep(20);
        }
        assertEquals(2, prop.getInt("count", 0));
        BasicProp.removeAutoReload("reload.prop");
    }
}
