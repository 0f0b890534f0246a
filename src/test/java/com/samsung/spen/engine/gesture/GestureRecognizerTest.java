/*
 * Exercises the gesture recognizer against a new temporary folder. openEngine binds the recognizer
 * to the folder, and addGesture stores named strokes and writes the list file. recognize ranks the
 * stored gestures by score. saveUserData and loadUserData persist and restore the recognition
 * data, and the delete calls shrink the list. Strokes come from three shapes: a closed circle, a
 * zigzag and a plain run of points used to reach stroke-length limits.
 */
package com.samsung.spen.engine.gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;

import com.samsung.spen.lib.gesture.SPenGestureInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GestureRecognizerTest {
    private String folder;
    private final GestureRecognizer recognizer = new GestureRecognizer();

    @Before
    public void open() throws Exception {
        // Each test gets its own folder, given with a trailing separator, so gestures stored by
        // one test never reach another.
        folder = Files.createTempDirectory("gestures").toString() + File.separator;
        assertTrue(recognizer.openEngine(folder));
    }

    /**
     * The angle step is 2π/39, so point 39 lands on point 0 and the stroke closes; with radius 100
     * the first point is (250, 150).
     */
    private static PointF[][] circle(float radius) {
        PointF[] points = new PointF[40];
        for (int i = 0; i < points.length; i++) {
            double angle = 2 * Math.PI * i / (points.length - 1);
            points[i] = new PointF(150 + radius * (float) Math.cos(angle), 150 + radius * (float) Math.sin(angle));
        }
        return new PointF[][] {points};
    }

    private static PointF[][] zigzag() {
        PointF[] points = new PointF[20];
        for (int i = 0; i < points.length; i++) {
            // Twenty points 10 apart in x, with y alternating between 0 and 60.
            points[i] = new PointF(i * 10, i % 2 == 0 ? 0 : 60);
        }
        return new PointF[][] {points};
    }

    private static PointF[] line(int length) {
        PointF[] points = new PointF[length];
        for (int i = 0; i < length; i++) {
            // The callers use this for its point count; x wraps every 200 points and y rises by
            // one every 5, so point 203 is (3, 40).
            points[i] = new PointF(i % 200, i / 5);
        }
        return points;
    }

    private void addBoth() {
        assertTrue(recognizer.addGesture("circle", circle(100)));
        assertTrue(recognizer.addGesture("zigzag", zigzag()));
    }

    @Test
    public void addedGesturesAreListedAndKeptInTheFolder() throws Exception {
        addBoth();
        assertEquals(2, recognizer.getCount());
        assertEquals("circle", recognizer.getGestureName(0));
        assertEquals("zigzag", recognizer.getGestureName(1));
        // Ids are only required to differ; their values are not checked.
        assertNotEquals(recognizer.getGestureId(0), recognizer.getGestureId(1));
        assertEquals(40, recognizer.getPoints(0)[0].length);
        // The list file TCCUI.txt begins with the count and then the names, each line ending in
        // CRLF.
        String data = new String(Files.readAllBytes(new File(folder, "TCCUI.txt").toPath()));
        assertTrue(data.startsWith("2\r\ncircle\r\n"));
        assertTrue(data.contains("zigzag"));

        ArrayList all = recognizer.getAllGestures();
        assertEquals(2, all.size());
        SPenGestureInfo info = (SPenGestureInfo) all.get(1);
        assertEquals("zigzag", info.mName);
        // Each gesture is returned with a 100 by 100 image.
        assertEquals(100, info.mImage.getWidth());
        assertEquals(100, info.mImage.getHeight());
    }

    @Test
    public void aDrawnGestureIsRecognizedNearestFirst() {
        addBoth();
        // A smaller circle with one point pushed 6 to the right still ranks circle first with a
        // score over 90. Both stored gestures are returned in descending score.
        PointF[][] drawn = circle(80);
        drawn[0][10].x += 6;
        ArrayList results = recognizer.recognize(drawn);
        assertEquals(2, results.size());
        SPenGestureInfo first = (SPenGestureInfo) results.get(0);
        SPenGestureInfo second = (SPenGestureInfo) results.get(1);
        assertEquals("circle", first.mName);
        assertEquals("zigzag", second.mName);
        assertTrue(first.mScore > second.mScore);
        assertTrue(first.mScore > 90);

        PointF[][] identical = circle(100);
        // A stroke identical to a stored one scores exactly 100.
        assertEquals(100, ((SPenGestureInfo) recognizer.recognize(identical).get(0)).mScore);

        PointF[][] tooFew = {{new PointF(0, 0), new PointF(5, 5), new PointF(9, 1)}};
        // Three points are too few, and a single stroke of 1023 points is refused; both give null
        // rather than an empty list.
        assertNull(recognizer.recognize(tooFew));
        assertNull(recognizer.recognize(new PointF[][] {line(1023)}));
    }

    @Test
    public void savedGesturesComeBackAndDeletingRemovesThem() {
        addBoth();
        assertTrue(recognizer.saveUserData(folder));
        assertTrue(recognizer.closeEngine());

        GestureRecognizer reopened = new GestureRecognizer();
        assertTrue(reopened.openEngine(folder));
        // Opening the folder again restores the listed gestures even before loadUserData runs.
        assertEquals(2, reopened.getCount());
        assertTrue(reopened.loadUserData(folder));
        assertEquals("circle", ((SPenGestureInfo) reopened.recognize(circle(90)).get(0)).mName);

        assertTrue(reopened.deleteGesture(0));
        assertEquals(1, reopened.getCount());
        assertEquals("zigzag", reopened.getGestureName(0));
        // After circle is deleted, zigzag is the only listed gesture, so it is the best match even
        // for a circle.
        assertEquals("zigzag", ((SPenGestureInfo) reopened.recognize(circle(90)).get(0)).mName);
        // Reloading the saved data brings the deleted circle back into recognition while the list
        // keeps one entry, so the top result has index -1 and no name.
        assertTrue(reopened.loadUserData(folder));
        SPenGestureInfo unlisted = (SPenGestureInfo) reopened.recognize(circle(90)).get(0);
        assertEquals(-1, unlisted.mIndex);
        assertNull(unlisted.mName);

        assertTrue(reopened.deleteAll());
        assertEquals(0, reopened.getCount());
        // With nothing stored, recognize returns null.
        assertNull(reopened.recognize(circle(90)));
    }

    @Test
    public void addRefusesAnEmptyNameNoPointsAndTooManyOrTooLongStrokes() {
        assertFalse(recognizer.addGesture("", circle(100)));
        assertFalse(recognizer.addGesture("none", null));
        // One stroke more than maxStrokes is refused, even though each stroke is an ordinary
        // circle.
        PointF[][] strokes = new PointF[recognizer.maxStrokes + 1][];
        for (int i = 0; i < strokes.length; i++) {
            strokes[i] = circle(100)[0];
        }
        assertFalse(recognizer.addGesture("many", strokes));
        // Three strokes of 341 points, 1023 in all, are refused, as is a single stroke of
        // maxPointsPerStroke points. None of the refused calls adds to the count.
        assertFalse(recognizer.addGesture("full", new PointF[][] {line(341), line(341), line(341)}));
        assertFalse(recognizer.addGesture("long", new PointF[][] {line(recognizer.maxPointsPerStroke)}));
        assertEquals(0, recognizer.getCount());
    }
}
