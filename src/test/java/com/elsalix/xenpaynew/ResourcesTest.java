/*
 * Checks that the ids compiled into two R classes agree with what the runtime resource table
 * resolves for the app package. It walks each nested resource-type class except styleable and
 * takes its static int fields. It looks each one up by name and type, retrying style names with
 * dots in place of underscores. For each id found it asserts the id and the entry name. It then
 * requires more than 30 matches, so a run that resolves almost nothing still fails.
 */
package com.elsalix.xenpaynew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    /** Each resource that the given R classes name and that the build defines answers to the given id. */
    @Test
    public void givenIdsAnswerWithTheirNames() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        int checked = 0;
        for (Class<?> r : new Class<?>[]{com.elsalix.brineno.R.class, androidx.recyclerview.R.class}) {
            for (Class<?> type : r.getDeclaredClasses()) {
                // The styleable class holds attribute arrays and index constants rather than
                // resource ids, and "styleable" is not a resource type that getIdentifier
                // resolves.
                if (type.getSimpleName().equals("styleable")) {
                    continue;
                }
                for (Field field : type.getDeclaredFields()) {
                    // Static int arrays and instance fields are skipped; only plain static ints
                    // are resource ids.
                    if (!Modifier.isStatic(field.getModifiers()) || field.getType() != int.class) {
                        continue;
                    }
                    String name = field.getName();
                    int built = res.getIdentifier(name, type.getSimpleName(), "com.elsalix.brineno.myapplication");
                    // In R, a style field's name has underscores where the resource name may have
                    // dots, so a miss under "style" is retried with, for example, Theme_App looked
                    // up as Theme.App.
                    if (built == 0 && type.getSimpleName().equals("style")) {
                        name = name.replace('_', '.');
                        built = res.getIdentifier(name, "style", "com.elsalix.brineno.myapplication");
                    }
                    // A result of 0 means the build does not define that name, so the field is
                    // skipped rather than failed.
                    if (built != 0) {
                        assertEquals(type.getSimpleName() + "/" + name, field.getInt(null), built);
                        assertEquals(name, res.getResourceEntryName(built));
                        checked++;
                    }
                }
            }
        }
        // Keeps the test from passing when the lookups find next to nothing.
        assertTrue(checked > 30);
    }
}
