// Stand-in for the device's GLES20 driver under Robolectric (test classpath only).
package com.mirinex.unstoppable.device;

import android.opengl.GLES20;
import java.nio.IntBuffer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

/**
 * TEST-ONLY stand-in for the device's GLES20 driver under Robolectric.
 * Robolectric's ShadowGLES20 only shadows the int[] overloads of glGetShaderiv/glGetProgramiv (reporting success), but
 * libGDX's AndroidGL20 calls the IntBuffer overloads, which are un-shadowed natives -> no-op -> status 0 -> "shader not
 * compiled". Extend the stock shadow and answer the IntBuffer overloads the same way.
 */
@Implements(GLES20.class)
public class GdxShadowGLES20 extends ShadowGLES20 {
    @Implementation
    protected static void glGetShaderiv(int shader, int pname, IntBuffer params) {
        // Reports every shader as compiled, whereas a real driver reports the actual result; for
        // any other pname params is left unchanged.
        if (pname == GLES20.GL_COMPILE_STATUS) params.put(params.position(), GLES20.GL_TRUE);
    }

    @Implementation
    protected static void glGetProgramiv(int program, int pname, IntBuffer params) {
        if (pname == GLES20.GL_LINK_STATUS) params.put(params.position(), GLES20.GL_TRUE);
    }

    /** Native no-op would return null; libGDX does Gdx.gl.glGetString(GL_EXTENSIONS).contains(..) when creating textures. */
    @Implementation
    protected static String glGetString(int name) {
        switch (name) {
            case GLES20.GL_VERSION: return "OpenGL ES 2.0 (robolectric)";
            case GLES20.GL_VENDOR: return "robolectric";
            case GLES20.GL_RENDERER: return "robolectric";
            case GLES20.GL_SHADING_LANGUAGE_VERSION: return "OpenGL ES GLSL ES 1.00";
            default: return ""; // GL_EXTENSIONS
        }
    }
}
