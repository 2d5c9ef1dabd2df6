package cn.uc.gamesdk;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;
import android.content.Context;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InfraTest {
    @Test
    public void appName() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        assertEquals("Princess Magic", c.getString(com.dordevo.princessmagic.uc.R.string.app_name));
        assertEquals("127.0.0.1", java.net.InetAddress.getByName("log.pay.example").getHostAddress());
    }
}
