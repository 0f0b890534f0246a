// Stand-in for the native gesture recognizer (a small pure-Java matcher) of the bundled pen-canvas library, which this repository lacks.
package com.samsung.spen.engine.gesture;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Matches gestures against registered ones. A gesture arrives as (x, y) byte pairs read unsigned;
 * 255,0 ends a stroke and 255,255 the data. The distance between two gestures is the mean gap
 * between their points after each is resampled to SAMPLES points along its path, times 100, so an
 * identical gesture gives 0 and NO_LIKENESS or more means no likeness.
 */
public class SPenGestureEngineJni {
    static final int NO_LIKENESS = 20000;
    private static final int SAMPLES = 32;
    private static final String USER_DATA_FILE = "SPenGestureUserData.dat";

    private final TreeMap<Integer, float[][]> gestures = new TreeMap<Integer, float[][]>();
    private int nextId;
    private boolean open;

    public boolean jni_TCC_OpenSPenGestureEngine(String path) {
        open = path != null && new File(path).isDirectory();
        return open;
    }

    public boolean jni_TCC_CloseSPenGestureEngine() {
        gestures.clear();
        boolean wasOpen = open;
        open = false;
        return wasOpen;
    }

    public int jni_TCC_RegisterSPenGesture(byte[] buffer, int count) {
        float[][] points = decode(buffer, count);
        if (!open || points == null) {
            return -1;
        }
        gestures.put(nextId, points);
        return nextId++;
    }

    /** Fills result with up to ten (id, distance) pairs, nearest first, -1 in unused slots. */
    public int jni_TCC_RecognizeSPenGesture(byte[] buffer, int count, int[] result) {
        Arrays.fill(result, -1);
        float[][] points = decode(buffer, count);
        if (!open || points == null) {
            return 0;
        }
        List<int[]> matches = new ArrayList<int[]>();
        for (Map.Entry<Integer, float[][]> entry : gestures.entrySet()) {
            matches.add(new int[] {entry.getKey(), distance(points, entry.getValue())});
        }
        Collections.sort(matches, (a, b) -> a[1] - b[1]);
        int found = Math.min(Math.min(10, result.length / 2), matches.size());
        for (int i = 0; i < found; i++) {
            result[2 * i] = matches.get(i)[0];
            result[2 * i + 1] = matches.get(i)[1];
        }
        return found;
    }

    public boolean jni_TCC_DeleteSPenGesture(int id) {
        return gestures.remove(id) != null;
    }

    public boolean jni_TCC_SaveUserSPenGestureData(String path) {
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(path, USER_DATA_FILE)))) {
            out.writeInt(gestures.size());
            for (Map.Entry<Integer, float[][]> entry : gestures.entrySet()) {
                out.writeInt(entry.getKey());
                for (float value : entry.getValue()[0]) {
                    out.writeFloat(value);
                }
                for (float value : entry.getValue()[1]) {
                    out.writeFloat(value);
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public boolean jni_TCC_LoadUserSPenGestureData(String path) {
        try (DataInputStream in = new DataInputStream(new FileInputStream(new File(path, USER_DATA_FILE)))) {
            TreeMap<Integer, float[][]> loaded = new TreeMap<Integer, float[][]>();
            for (int n = in.readInt(); n > 0; n--) {
                int id = in.readInt();
                float[][] points = new float[2][SAMPLES];
                for (int axis = 0; axis < 2; axis++) {
                    for (int i = 0; i < SAMPLES; i++) {
                        points[axis][i] = in.readFloat();
                    }
                }
                loaded.put(id, points);
                nextId = Math.max(nextId, id + 1);
            }
            gestures.putAll(loaded);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The engine has no built-in gesture set. */
    public boolean jni_TCC_LoadDefaultSPenGestureData() {
        return false;
    }

    /** The gesture's points in stroke order, resampled to SAMPLES points; null when it has none. */
    private static float[][] decode(byte[] buffer, int count) {
        List<float[]> path = new ArrayList<float[]>();
        for (int i = 0; i < count && 2 * i + 1 < buffer.length; i++) {
            int x = buffer[2 * i] & 0xff;
            int y = buffer[2 * i + 1] & 0xff;
            if (x == 255 && y == 255) {
                break;
            } else if (x != 255) {
                path.add(new float[] {x, y});
            }
        }
        return path.isEmpty() ? null : resample(path);
    }

    private static float[][] resample(List<float[]> path) {
        float length = 0;
        for (int i = 1; i < path.size(); i++) {
            length += gap(path.get(i - 1), path.get(i));
        }
        float[][] points = new float[2][SAMPLES];
        float step = length / (SAMPLES - 1);
        int segment = 1;
        float covered = 0;
        for (int s = 0; s < SAMPLES; s++) {
            float target = s * step;
            while (segment < path.size() - 1 && covered + gap(path.get(segment - 1), path.get(segment)) < target) {
                covered += gap(path.get(segment - 1), path.get(segment));
                segment++;
            }
            float[] from = path.get(Math.min(segment - 1, path.size() - 1));
            float[] to = path.get(Math.min(segment, path.size() - 1));
            float span = gap(from, to);
            float t = span == 0 ? 0 : Math.min(1, (target - covered) / span);
            points[0][s] = from[0] + (to[0] - from[0]) * t;
            points[1][s] = from[1] + (to[1] - from[1]) * t;
        }
        return points;
    }

    private static float gap(float[] a, float[] b) {
        return (float) Math.hypot(a[0] - b[0], a[1] - b[1]);
    }

    private static int distance(float[][] a, float[][] b) {
        double sum = 0;
        for (int i = 0; i < SAMPLES; i++) {
            sum += Math.hypot(a[0][i] - b[0][i], a[1][i] - b[1][i]);
        }
        return (int) Math.min(NO_LIKENESS, Math.round(sum / SAMPLES * 100));
    }
}
