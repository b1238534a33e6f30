/*
 * Draws camera frames from an external OES texture onto a quad that fills the GL surface. On the
 * GL thread, onSurfaceCreated makes the texture and the shader program, and onDrawFrame draws a
 * frame with both. markFrameAvailable, called from any thread, only raises a flag; the next
 * onDrawFrame then latches the newest image and its texture matrix. setTransform may also come
 * from another thread, so the transform array is guarded by its own lock.
 */
package gl;

import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the camera's SurfaceTexture (an external OES texture) over the whole GL surface, through
 * the view transform set with setTransform. A texture handed in at construction is attached to
 * this renderer's context when its surface is created; otherwise, or after resetSurfaceTexture, a
 * new one is made there.
 */
public class GlRendererBase implements GLSurfaceView.Renderer {
    private static final String VERTEX = "uniform mat4 uTransform;\nuniform mat4 uTexMatrix;\n"
            + "attribute vec4 aPosition;\nattribute vec4 aTexCoord;\nvarying vec2 vTexCoord;\n"
            + "void main() {\n  gl_Position = uTransform * aPosition;\n  vTexCoord = (uTexMatrix * aTexCoord).xy;\n}\n";
    private static final String FRAGMENT = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\nvarying vec2 vTexCoord;\nuniform samplerExternalOES sTexture;\n"
            + "void main() {\n  gl_FragColor = texture2D(sTexture, vTexCoord);\n}\n";
    /**
     * Four vertices, each given as x,y position then u,v texture coordinate (four floats, 16
     * bytes). Their order (-1,-1), (1,-1), (-1,1), (1,1) makes a triangle strip that covers all of
     * clip space.
     */
    private static final float[] QUAD = {-1f, -1f, 0f, 0f, 1f, -1f, 1f, 0f, -1f, 1f, 0f, 1f, 1f, 1f, 1f, 1f};

    private SurfaceTexture surfaceTexture;
    /**
     * A direct buffer in native order, as glVertexAttribPointer needs: 16 floats × 4 bytes = 64
     * bytes.
     */
    private final FloatBuffer quad = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    private final float[] texMatrix = new float[16];
    private final float[] transform = new float[16];
    /**
     * Volatile because it is written on the frame producer's thread and read on the GL thread.
     */
    private volatile boolean frameAvailable;
    private int textureId;
    private int program;

    public GlRendererBase(SurfaceTexture surfaceTexture) {
        this.surfaceTexture = surfaceTexture;
        // Rewinds after put, so attribute reads start at the first float; both matrices stay
        // identity until a transform or frame arrives.
        quad.put(QUAD).position(0);
        android.opengl.Matrix.setIdentityM(transform, 0);
        android.opengl.Matrix.setIdentityM(texMatrix, 0);
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    /** The scale and skew of the view transform (a matrix about the view's centre), in clip space. */
    public void setTransform(Matrix matrix) {
        float[] v = new float[9];
        matrix.getValues(v);
        // The lock matches the one in onDrawFrame, so a half-written matrix is never uploaded.
        synchronized (transform) {
            android.opengl.Matrix.setIdentityM(transform, 0);
            // GL matrices are column-major, so index 4 is the x output's y coefficient, the skew.
            // Translation is not copied. For example, scale 2 and 1.5 gives transform[0]=2 and
            // transform[5]=1.5, which stretches the quad about the centre.
            transform[0] = v[Matrix.MSCALE_X];
            transform[4] = v[Matrix.MSKEW_X];
            transform[1] = v[Matrix.MSKEW_Y];
            transform[5] = v[Matrix.MSCALE_Y];
        }
    }

    public void markFrameAvailable() {
        frameAvailable = true;
    }

    /** Drops the current texture, so the next surface creation makes a new one. */
    public void resetSurfaceTexture() {
        // Releasing before forgetting means the next onSurfaceCreated builds a fresh texture on
        // its new texture id.
        if (surfaceTexture != null) {
            surfaceTexture.release();
        }
        surfaceTexture = null;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        textureId = textures[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // A texture handed in at construction is bound to the id generated here; otherwise a new
        // one is created on that id.
        if (surfaceTexture == null) {
            surfaceTexture = new SurfaceTexture(textureId);
        } else {
            surfaceTexture.attachToGLContext(textureId);
        }
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, shader(GLES20.GL_VERTEX_SHADER, VERTEX));
        GLES20.glAttachShader(program, shader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT));
        GLES20.glLinkProgram(program);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // The flag is cleared before updateTexImage, so a frame that arrives meanwhile sets it
        // again and is latched next time.
        if (frameAvailable && surfaceTexture != null) {
            frameAvailable = false;
            surfaceTexture.updateTexImage();
            surfaceTexture.getTransformMatrix(texMatrix);
        }
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(program);
        synchronized (transform) {
            GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTransform"), 1, false, transform, 0);
        }
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTexMatrix"), 1, false, texMatrix, 0);
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int texCoord = GLES20.glGetAttribLocation(program, "aTexCoord");
        quad.position(0);
        // Stride 16 bytes: the position reads floats 0–1 of each vertex, and after position(2) the
        // texture coordinate reads floats 2–3.
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(position);
        quad.position(2);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        // Four strip vertices make the two triangles of the full-screen quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    private static int shader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }
}
