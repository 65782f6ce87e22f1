package to.tallezo;

import android.content.Intent;

/**
 * A callback for ActivityResult.
 */
interface ActivityResultCallback {
    /**
     * Called with the Intent that a finished activity handed back.
     */
    public void onResult(Intent data);
}
