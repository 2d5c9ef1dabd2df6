/*
 * Checks that checkUpgrade swaps in a newer SDK folder left in ucpaysdk/temp: the installed
 * entry.xml ends up with the temp version, SdkConfig.version follows it, and the temp folder is
 * removed.
 */
package cn.uc.paysdk.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.os.Bundle;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.uc.paysdk.common.SdkConfig;
import cn.uc.paysdk.files.ModuleLoader;

@RunWith(RobolectricTestRunner.class)
public class UpgradeControllerTest {

    private static void writeEntryXml(File dir, String version) throws IOException {
        // Writes only the ve attribute, the version that readVersion reads back.
        File xml = new File(dir, "UCPaySDK/jars/entry.xml");
        xml.getParentFile().mkdirs();
        FileWriter w = new FileWriter(xml);
        w.write("<project ve=\"" + version + "\"></project>");
        w.close();
    }

    @Test
    public void aNewerTempSdkFolderIsSwappedIn() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The SDK is prepared for this activity before the upgrade check runs.
        ModuleLoader.prepare(activity, new Bundle());
        File files = activity.getFilesDir();
        writeEntryXml(files, "5.2.1.9");
        File temp = new File(files, "ucpaysdk/temp");
        writeEntryXml(temp, "5.2.10.0");

        new UpgradeController(activity).checkUpgrade();

        assertEquals("5.2.10.0", UpgradeController.readVersion(files + "/UCPaySDK/jars/entry.xml"));
        assertEquals("5.2.10.0", SdkConfig.version);
        assertFalse(temp.exists());
    }
}
