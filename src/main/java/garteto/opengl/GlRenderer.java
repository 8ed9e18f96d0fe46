package garteto.opengl;

import android.opengl.GLSurfaceView;
import android.os.SystemClock;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * GPU load for the stress test: a field of coloured, spinning triangles drawn every frame.
 */
public class GlRenderer {

    /** Triangles drawn per frame. */
    private static final int TRIANGLES = 200;

    private final GLSurfaceView.Renderer renderer = new SpinningTriangles();

    public GLSurfaceView.Renderer getRenderer() {
        return renderer;
    }

    private static final class SpinningTriangles implements GLSurfaceView.Renderer {

        private final FloatBuffer vertices;
        private final FloatBuffer colours;

        SpinningTriangles() {
            float[] triangle = {0f, 0.5f, 0f, -0.5f, -0.5f, 0f, 0.5f, -0.5f, 0f};
            float[] rgba = {1f, 0f, 0f, 1f, 0f, 1f, 0f, 1f, 0f, 0f, 1f, 1f};
            vertices = buffer(triangle);
            colours = buffer(rgba);
        }

        private static FloatBuffer buffer(float[] values) {
            FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            buffer.put(values).position(0);
            return buffer;
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            gl.glClearColor(0f, 0f, 0f, 1f);
            gl.glShadeModel(GL10.GL_SMOOTH);
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            gl.glViewport(0, 0, width, height);
            float ratio = height == 0 ? 1f : (float) width / height;
            gl.glMatrixMode(GL10.GL_PROJECTION);
            gl.glLoadIdentity();
            gl.glFrustumf(-ratio, ratio, -1f, 1f, 1f, 10f);
            gl.glMatrixMode(GL10.GL_MODELVIEW);
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
            gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
            gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertices);
            gl.glColorPointer(4, GL10.GL_FLOAT, 0, colours);
            float angle = (SystemClock.uptimeMillis() % 3600L) / 10f;
            for (int i = 0; i < TRIANGLES; i++) {
                gl.glLoadIdentity();
                gl.glTranslatef(((i % 20) - 9.5f) * 0.2f, ((i / 20) - 4.5f) * 0.3f, -4f);
                gl.glRotatef(angle + i * 7f, 0f, 0f, 1f);
                gl.glScalef(0.3f, 0.3f, 0.3f);
                gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 3);
            }
            gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
            gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        }
    }
}
