package com.lanravio.xtune.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.CheckBox;
import android.widget.ListView;

import com.blancco.diagnostics.btg.R;

import garteto.whitelist.PackageWhitelistStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WhitelistTest {

    @Test
    public void pickedAppIsReturnedStoredAndKeptByTheCleaner() {
        ComponentName launcher = new ComponentName("com.example.mail", "com.example.mail.Main");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(launcher, filter);

        AddPackackgeActivity picker = Robolectric.buildActivity(AddPackackgeActivity.class).setup().get();
        ListView list = picker.findViewById(R.id.package_list);
        CheckBox row = (CheckBox) list.getAdapter().getView(0, null, list);
        row.setChecked(true);
        picker.findViewById(R.id.add_selected_button).performClick();
        ShadowActivity shadowPicker = shadowOf(picker);
        assertEquals(1, shadowPicker.getResultCode());
        assertArrayEquals(new String[]{"com.example.mail"}, shadowPicker.getResultIntent().getStringArrayExtra("packagedata"));

        ActivityController<WhitelistActivity> editor = Robolectric.buildActivity(WhitelistActivity.class).setup();
        editor.get().findViewById(R.id.add_package_button).performClick();
        Intent pick = shadowOf(editor.get()).getNextStartedActivity();
        shadowOf(editor.get()).receiveResult(pick, 1, shadowPicker.getResultIntent());
        assertEquals(1, ((ListView) editor.get().findViewById(R.id.whitelist_list)).getAdapter().getCount());

        PackageWhitelistStore store = new PackageWhitelistStore(RuntimeEnvironment.getApplication());
        store.open();
        List<String> kept = store.getPackages();
        store.close();
        assertTrue(kept.contains("com.example.mail"));
    }
}
