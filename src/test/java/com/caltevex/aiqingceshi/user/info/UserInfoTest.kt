/*
 * Robolectric tests of the profile screen: changing the nickname through an input dialog, and
 * changing the avatar through camera or album, a square crop and an upload. Each test calls
 * openProfile, which logs a fresh user in with a unique openId, starts the app from
 * SplashActivity, opens the mine tab and taps the head to reach UserInfoActivity. Results are
 * checked on screen and again on the server, by calling otherLogin with the same openId and
 * reading the stored user back. The dialog helpers always act on the latest dialog shown, so they
 * must be called after the step that opens that dialog.
 */
package com.caltevex.aiqingceshi.user.info

import android.Manifest
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import com.bumptech.glide.request.Request
import com.caltevex.aiqingceshi.R
import com.caltevex.aiqingceshi.TestSupport
import com.caltevex.aiqingceshi.TestSupport.click
import com.caltevex.aiqingceshi.TestSupport.follow
import com.caltevex.aiqingceshi.TestSupport.text
import com.caltevex.aiqingceshi.TestSupport.waitFor
import com.caltevex.aiqingceshi.common.net.CallRequest
import com.caltevex.aiqingceshi.common.net.RetrofitUtils
import com.caltevex.aiqingceshi.common.util.LoginHelper
import com.caltevex.aiqingceshi.main.MainActivity
import com.caltevex.aiqingceshi.mine.MineFragment
import com.caltevex.aiqingceshi.splash.SplashActivity
import com.caltevex.aiqingceshi.user.login.model.UserInfo
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.URL
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class UserInfoTest {

    /**
     * Logs in over the app's own network layer as platform "qq" and blocks until the reply
     * arrives. The tests expect the same openId to return the same server-side user, which is how
     * they read back stored changes. A reply without data or userInfo fails the test through the
     * !! operators.
     */
    private fun otherLogin(openId: String): UserInfo =
            RetrofitUtils.otherLogin(CallRequest.OtherLogin("qq", openId, null, null, null, "1", null)).blockingFirst().data!!.userInfo!!

    /** Logs a fresh user without nickname or head in, starts the app and opens the profile from the mine tab. */
    private fun openProfile(openId: String = "info-" + System.nanoTime()): UserInfoActivity {
        TestSupport.server()
        // The user is set before SplashActivity is built, so the app starts with this account
        // already logged in.
        LoginHelper.instance.userInfo = otherLogin(openId)
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        val main = follow(MainActivity::class.java)
        // Child 3 is the fourth tab; the wait below expects it to show MineFragment.
        main.findViewById<AHBottomNavigation>(R.id.bottomNavigation).getChildAt(3).performClick()
        var mine: View? = null
        // Only a resumed MineFragment that already has a view counts; also stores that view in
        // mine as a side effect of the check.
        waitFor { main.supportFragmentManager.fragments.filterIsInstance<MineFragment>().firstOrNull { it.isResumed }?.view.also { mine = it } != null }
        // A new account has no nickname, so the placeholder shows; this confirms that a fresh user
        // was logged in.
        assertEquals(main.getString(R.string.name_unset), text(mine!!, R.id.tvName))
        click(mine!!, R.id.ivHead)
        return follow(UserInfoActivity::class.java)
    }

    /**
     * The cast fails the test if the most recent dialog is not a MaterialDialog.
     */
    private fun dialog() = ShadowDialog.getLatestDialog() as MaterialDialog

    /** Taps row [item] of the camera/album chooser. */
    private fun choose(item: Int) {
        val list = dialog().recyclerView
        // The chooser's RecyclerView binds its rows later, so the row's holder may not exist yet.
        // Row 0 starts the camera and row 1 the album picker, as the two avatar tests show.
        waitFor { list.findViewHolderForAdapterPosition(item) != null }
        list.findViewHolderForAdapterPosition(item)!!.itemView.performClick()
    }

    /**
     * Encodes an all-black RGB image of w×h as JPEG bytes; the upload test compares the downloaded
     * avatar against such bytes.
     */
    private fun jpeg(w: Int, h: Int) = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "jpg", it) }.toByteArray()

    @Test
    fun nicknameDialogRefusesEmptyAndSendsTheNewName() {
        // The openId is kept so the server's copy of this user can be fetched again afterwards.
        val openId = "nick-" + System.nanoTime()
        val screen = openProfile(openId)
        val root = screen.window.decorView
        assertEquals(screen.getString(R.string.name_unset), text(root, R.id.tvNickName))
        // no avatar to load: the held enter transition goes on
        val transition = android.app.Activity::class.java.getDeclaredField("mActivityTransitionState").apply { isAccessible = true }.get(screen)
        // Both fields are private framework fields reached by reflection; if either name were
        // missing, getDeclaredField would throw and fail the test.
        assertFalse(transition.javaClass.getDeclaredField("mIsEnterPostponed").apply { isAccessible = true }.getBoolean(transition))

        click(root, R.id.flNickName)
        val input = dialog().inputEditText!!
        val ok = dialog().getActionButton(DialogAction.POSITIVE)
        // OK stays disabled while the input is empty and turns on as soon as text is entered.
        assertFalse(ok.isEnabled)
        input.setText("新昵称")
        assertTrue(ok.isEnabled)
        ok.performClick()
        // The rename goes over the network, so the label only changes once the reply comes back.
        waitFor { text(root, R.id.tvNickName) == "新昵称" }
        assertEquals("新昵称", otherLogin(openId).nickName)

        click(root, R.id.flNickName)
        // Reopening the dialog prefills it with the current nickname.
        assertEquals("新昵称", dialog().inputEditText!!.text.toString())
        dialog().inputEditText!!.setText("别名")
        // Taking the server down before pressing OK makes this second rename fail. The failure
        // must show the network error toast, close the dialog and leave the old name on screen.
        TestSupport.serverDown()
        dialog().getActionButton(DialogAction.POSITIVE).performClick()
        TestSupport.waitForToast(screen.getString(R.string.network_error))
        assertFalse(dialog().isShowing)
        assertEquals("新昵称", text(root, R.id.tvNickName))
    }

    @Test
    fun avatarFromCameraIsCroppedSquareAndUploaded() {
        val openId = "head-" + System.nanoTime()
        val screen = openProfile(openId)
        // Granting storage first means the tap opens the chooser directly; without it, the next
        // started activity would be the permission request, as in the last test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        click(screen.window.decorView, R.id.flHead)
        choose(0)
        // nextStartedActivityForResult takes activities in the order they started, so the later
        // call returns the crop screen.
        val camera = shadowOf(screen).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        val photo = camera.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // Registers the bytes of a 400×300 JPEG as the content behind the camera's output Uri, as
        // if the camera had written the photo there; the result itself carries no data.
        shadowOf(screen.contentResolver).registerInputStream(photo, ByteArrayInputStream(jpeg(400, 300)))
        shadowOf(screen).receiveResult(camera.intent, RESULT_OK, null)

        val crop = shadowOf(screen).nextStartedActivityForResult
        assertEquals(UCropActivity::class.java.name, crop.intent.component!!.className)
        // cropFile must already be set once the crop has started; it lives in the app's external
        // Pictures folder.
        val cropFile = screen.cropFile!!
        assertEquals(screen.getExternalFilesDir(Environment.DIRECTORY_PICTURES), cropFile.parentFile)
        assertEquals(Uri.fromFile(cropFile), crop.intent.getParcelableExtra<Uri>(UCrop.EXTRA_OUTPUT_URI))
        assertEquals(1f, crop.intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0f))
        assertEquals(1f, crop.intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0f))

        // A 1:1 ratio capped at 200 px on each side is why the crop result written below is
        // 200×200.
        assertEquals(200, crop.intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0))
        assertEquals(200, crop.intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0))
        // UCropActivity's crop needs real bitmaps: its square result is written here instead
        val square = jpeg(200, 200)
        cropFile.writeBytes(square)
        shadowOf(screen).receiveResult(crop.intent, RESULT_OK, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(cropFile)))

        // The head URL appears only after the upload finishes and the user is updated.
        waitFor { !LoginHelper.instance.userInfo.head.isNullOrEmpty() }
        assertEquals(LoginHelper.instance.userInfo.head, otherLogin(openId).head)
        // Downloading the stored URL must give back exactly the bytes written to the crop file, so
        // the upload sends the crop result unchanged.
        assertArrayEquals(square, URL(LoginHelper.instance.userInfo.head).readBytes())
        val head = screen.findViewById<ImageView>(R.id.ivHead)
        // ivHead's tag holds the image loader's request; the wait ends once the avatar has loaded.
        waitFor { (head.tag as Request).isComplete }
        assertFalse(dialog().isShowing)
    }

    @Test
    fun avatarNeedsStoragePermissionAndShowsTheServersRefusal() {
        val screen = openProfile()
        val root = screen.window.decorView
        click(root, R.id.flHead)
        // Without the permission, the tap starts the system permission request. Its result is
        // faked with the name and result extras the framework uses, here with storage denied.
        val ask = shadowOf(screen).nextStartedActivityForResult
        shadowOf(screen).receiveResult(ask.intent, RESULT_OK, Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", intArrayOf(PackageManager.PERMISSION_DENIED)))
        TestSupport.waitForToast(screen.getString(R.string.no_external_storage_permission_hint))

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        click(root, R.id.flHead)
        // Row 1 opens the album, which starts a content picker for images.
        choose(1)
        val pick = shadowOf(screen).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        // A 300×200 JPEG in the cache dir stands for the picked image, returned as the result's
        // data Uri.
        val photo = File(screen.cacheDir, "photo.jpg").apply { writeBytes(jpeg(300, 200)) }
        shadowOf(screen).receiveResult(pick.intent, RESULT_OK, Intent().setData(Uri.fromFile(photo)))

        // the crop comes back without writing the (empty) crop file: the server refuses it
        val crop = shadowOf(screen).nextStartedActivityForResult
        assertEquals(UCropActivity::class.java.name, crop.intent.component!!.className)
        // Nothing was written to cropFile before this result, so an empty image reaches the
        // server.
        shadowOf(screen).receiveResult(crop.intent, RESULT_OK, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(screen.cropFile)))
        TestSupport.waitForToast("图片不能为空")
        assertFalse(dialog().isShowing)
        // A refused upload leaves the user without a head.
        assertTrue(LoginHelper.instance.userInfo.head.isNullOrEmpty())
    }
}
