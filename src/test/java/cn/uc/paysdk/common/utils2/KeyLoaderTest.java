package cn.uc.paysdk.common.utils2;

import static org.junit.Assert.assertThrows;

import cn.uc.paysdk.common.SdkConfig;

import java.io.IOException;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KeyLoaderTest {

    @After
    public void tearDown() {
        SdkConfig.TEST_MODE = false;
    }

    /** No key asset is shipped, for pay or test mode: loading the keys stops with an error. */
    @Test
    public void loadKeysFailsWithoutKeyAsset() {
        KeyLoader.KeyCallback none = new KeyLoader.KeyCallback() {
            @Override public void onPrivateKey(String key) { }
            @Override public void onPublicKey(String key) { }
        };
        assertThrows(IOException.class, () -> KeyLoader.loadKeys(RuntimeEnvironment.getApplication(), none));
        SdkConfig.TEST_MODE = true;
        assertThrows(IOException.class, () -> KeyLoader.loadKeys(RuntimeEnvironment.getApplication(), none));
    }
}
