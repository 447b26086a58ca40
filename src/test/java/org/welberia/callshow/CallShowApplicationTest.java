/*
 * Checks under Robolectric that the application object the manifest starts is a
 * CallShowApplication.
 */
package org.welberia.callshow;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CallShowApplicationTest {

    @Test
    public void manifestBootsTheApplication() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof CallShowApplication);
    }
}
