package com.pelritix.res;

import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.blancco.diagnostics.btg.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Every layout of the app inflates, and an activity that sets one layout as its content finds there each id
 * it looks up with its own findViewById.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    private static final Pattern CONTENT = Pattern.compile("setContentView\\(\\s*(?:R\\.layout|LayoutRes)\\.(\\w+)\\s*\\)");
    private static final Pattern LOOKUP = Pattern.compile("(?<![\\w.)])findViewById\\(\\s*(?:R\\.id|IdRes)\\.(\\w+)\\s*\\)");

    @Test
    public void everyLayoutInflatesWithTheIdsItsActivityLooksUp() throws Exception {
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        List<String> failures = new ArrayList<>();
        for (Field field : R.layout.class.getFields()) {
            if (!Files.exists(Paths.get("src/main/res/layout", field.getName() + ".xml"))) {
                continue;
            }
            try {
                inflater.inflate(field.getInt(null), new FrameLayout(context), false);
            } catch (RuntimeException e) {
                failures.add(field.getName() + ": " + e);
            }
        }
        try (Stream<Path> files = Files.walk(Paths.get("src/main/java"))) {
            for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".java"))::iterator) {
                checkActivity(file, inflater, context, failures);
            }
        }
        assertTrue(String.join("\n", failures), failures.isEmpty());
    }

    private static void checkActivity(Path file, LayoutInflater inflater, ContextThemeWrapper context, List<String> failures)
            throws IOException, ReflectiveOperationException {
        String source = new String(Files.readAllBytes(file));
        Matcher content = CONTENT.matcher(source);
        if (!content.find() || content.find() || !source.contains("Activity")) {
            return;
        }
        content.reset().find();
        View root = inflater.inflate(R.layout.class.getField(content.group(1)).getInt(null), new FrameLayout(context), false);
        Matcher lookup = LOOKUP.matcher(source);
        while (lookup.find()) {
            if (root.findViewById(R.id.class.getField(lookup.group(1)).getInt(null)) == null) {
                failures.add(file.getFileName() + ": " + content.group(1) + " lacks " + lookup.group(1));
            }
        }
    }
}
