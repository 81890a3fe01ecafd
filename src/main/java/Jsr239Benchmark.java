/*
 * Gathers OpenGL ES and EGL facts and stores them in SystemInfo. reportProperties builds an
 * EglCanvas2, initializes EGL on the default display and lets GraphicsCapabilities query it. It
 * then writes each result under a key of "JSR239_" plus the query's label, and the results stay in
 * the static stats field.
 */
import javax.microedition.khronos.egl.EGL10;
import javax.microedition.lcdui.Display;

public final class Jsr239Benchmark extends PropertyReporter {
    public EglCanvas2 canvas;
    public static GraphicsCapabilities stats;

    public final void reportProperties(final SystemInfo sInfo) {
        canvas = new EglCanvas2();
        // Only negative results stop here; a 3 from initEgl (no GL10) still goes on to populate.
        if (canvas.initEgl(EGL10.EGL_DEFAULT_DISPLAY) < 0)
            return;

        stats = GraphicsCapabilities.create();
        GraphicsCapabilities.populate(stats, canvas);
        
        int i;
        for (i = 0; i < GraphicsCapabilities.stringQueries.length; i++)
        {
            if (stats.glStrings[i] != null && stats.glStrings[i].length() > 0)
                SystemInfo.put("JSR239_" + GraphicsCapabilities.stringQueries[i].label, stats.glStrings[i]);
        }

        for (i = 0; i < GraphicsCapabilities.eglStringQueries.length; i++)
        {
            if (stats.eglStrings[i] != null && stats.eglStrings[i].length() > 0)
                SystemInfo.put("JSR239_" + GraphicsCapabilities.eglStringQueries[i].label, stats.eglStrings[i]);
        }

        // Integer values and range bounds are written even when zero, unlike the strings above,
        // which are skipped when null or empty.
        for (i = 0; i < GraphicsCapabilities.glIntQueries.length; i++)
            SystemInfo.put("JSR239_" + GraphicsCapabilities.glIntQueries[i].label, stats.glIntValues[i] + "");

        for (i = 0; i < GraphicsCapabilities.glRangeQueries.length; i++)
        {
            SystemInfo.put("JSR239_" + GraphicsCapabilities.glRangeQueries[i].minName, stats.rangeMin[i] + "");
            SystemInfo.put("JSR239_" + GraphicsCapabilities.glRangeQueries[i].maxName, stats.rangeMax[i] + "");
        }

        // Configs are flattened into one string, with each value followed by a space and each
        // config by "; ", so configs {1,2} and {3} give "1 2 ; 3 ; ".
        String s = "";
        for (i = 0; i < stats.configs.length; i++)
        {
            int[] values = stats.configs[i].values;
            for (int j = 0; j < values.length; j++)
                s += values[j] + " ";
            s += "; ";
        }
        SystemInfo.put("JSR239_EGL_CONFIGS", s);
    }

    public final void setDisplay(final Display display) {}
}
