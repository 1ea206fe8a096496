package tv.athena.util

import android.Manifest
import android.content.pm.PackageManager
import android.hardware.Camera
import android.os.Build
import android.os.Process

/**
 * Whether the app may use the camera and the microphone. From Android 6 the runtime grant decides;
 * before it the grant is fixed at install, so the device itself is tried.
 */
object PermissionUtils {

    @JvmStatic
    fun checkCameraPermission(isCameraFront: Boolean): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return granted(Manifest.permission.CAMERA)
        }
        val facing = if (isCameraFront) Camera.CameraInfo.CAMERA_FACING_FRONT else Camera.CameraInfo.CAMERA_FACING_BACK
        val info = Camera.CameraInfo()
        for (id in 0 until Camera.getNumberOfCameras()) {
            Camera.getCameraInfo(id, info)
            if (info.facing == facing) {
                return try {
                    Camera.open(id).release()
                    true
                } catch (e: RuntimeException) {
                    false
                }
            }
        }
        return false
    }

    @JvmStatic
    fun checkAudioPermission(): Boolean = granted(Manifest.permission.RECORD_AUDIO)

    private fun granted(permission: String): Boolean =
        RuntimeInfo.getAppContext().checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED
}
