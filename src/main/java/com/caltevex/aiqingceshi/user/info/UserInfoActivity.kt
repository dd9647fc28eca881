/*
 * Shows the logged-in user's nickname and avatar and lets them change both. Nickname edits go from
 * a MaterialDialog input to the presenter, and avatar edits run through a storage permission
 * check, then a camera or gallery pick, a UCrop square crop into a temp file, and an upload
 * through the presenter. The presenter reports back through IUserInfoView, and each callback
 * dismisses the loading dialog opened before the request. The shared-element enter transition is
 * postponed until Glide has the avatar ready. The presenter must be disposed when the activity is
 * destroyed or the upload dialog is dismissed.
 */
package com.caltevex.aiqingceshi.user.info

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewCompat
import android.text.TextUtils
import android.view.View

import com.afollestad.materialdialogs.MaterialDialog
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.caltevex.aiqingceshi.R
import com.caltevex.aiqingceshi.common.toast
import com.caltevex.aiqingceshi.common.base.BaseActivity
import com.caltevex.aiqingceshi.common.config.GlideAlbumLoader
import com.caltevex.aiqingceshi.common.util.GlideApp
import com.caltevex.aiqingceshi.common.util.LogUtil
import com.caltevex.aiqingceshi.common.util.LoginHelper
import com.caltevex.aiqingceshi.user.login.model.UserInfo
import com.tbruyelle.rxpermissions2.RxPermissions
import com.yalantis.ucrop.UCrop
import com.yanzhenjie.album.Album
import com.yanzhenjie.album.AlbumConfig
import com.yanzhenjie.album.AlbumFile
import com.yanzhenjie.album.AlbumListener
import com.yanzhenjie.album.api.widget.Widget

import kotlinx.android.synthetic.main.activity_user_info.*

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * desc : 用户详情页
 */
class UserInfoActivity: BaseActivity(), View.OnClickListener, IUserInfoView {

    /**
     * Built in init with this activity as its callback, so it must not be used before onCreate has
     * run init.
     */
    private lateinit var presenter: UserInfoPresenter
    private lateinit var userInfo : UserInfo
    /**
     * Crop destination for the current avatar edit: recreated on every avatar tap, written by
     * UCrop, then uploaded from onActivityResult.
     */
    var cropFile : File?=null
    private lateinit var cropPath: String

    companion object {
        fun start(context: Context) {
            val starter = Intent(context, UserInfoActivity::class.java)
            context.startActivity(starter)
        }
    }

    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Holds the shared-element enter transition until the avatar drawable is ready, so the
        // "head" transition animates a loaded image; onResourceReady or onLoadFailed resumes it.
        supportPostponeEnterTransition()
        setContentView(R.layout.activity_user_info)
        init()
    }

    private fun init() {
        presenter = UserInfoPresenter(this)
        presenter.callback = this
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        flNickName.setOnClickListener(this)
        flHead.setOnClickListener(this)
        // The transition name "head" must match the name used by the screen that launches this
        // one, or the shared-element animation has no pair.
        ViewCompat.setTransitionName(ivHead, "head")
        userInfo = LoginHelper.instance.userInfo

        // An empty or null nickname leaves the layout's default text in place.
        if (!TextUtils.isEmpty(userInfo.nickName)) {
            tvNickName.text = userInfo.nickName
        }
        val requests = GlideApp.with(this)
        requests.load(userInfo.head)
                .dontAnimate()
                .listener(object : RequestListener<Drawable> {
                    // The transition goes on with the placeholder; returning false lets Glide go
                    // on with its own failure handling, so the placeholder stays on ivHead.
                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?,
                                              isFirstResource: Boolean): Boolean {
                        supportStartPostponedEnterTransition()
                        return false
                    }

                    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?,
                                                 isFirstResource: Boolean): Boolean {
                        supportStartPostponedEnterTransition()
                        // Returning false lets Glide still set the drawable into ivHead after the
                        // transition is resumed.
                        return false
                    }
                })
                .circleCrop()
                .placeholder(R.mipmap.pic_default_header)
                .into(ivHead)
    }

    @SuppressLint("CheckResult")
    override fun onClick(v: View?) {
        when (v?.id) {
            // The input is prefilled with the current nickname, and the false argument disallows
            // empty input. Submitting opens a loading dialog before changeName, and onNameChanged
            // or onFailed closes it.
            com.caltevex.yaliceshi.R.id.flNickName -> {
                MaterialDialog.Builder(this)
                        .title(getString(R.string.set_nickname))
                        .input(getString(R.string.please_input_nickname), userInfo.nickName, false) { _, input ->
                            showLoading(getString(R.string.changing_nickname))
                            presenter.changeName(input.toString())
                        }
                        .negativeText(R.string.cancel)
                        .negativeColor(ContextCompat.getColor(this, R.color.grey_888888))
                        .show()
            }
            com.caltevex.yaliceshi.R.id.flHead -> {
                // Album is configured again on every avatar tap, with the Glide loader and Chinese
                // locale, before any Album picker is opened.
                Album.initialize(
                        AlbumConfig.newBuilder(this)
                                .setAlbumLoader(GlideAlbumLoader())
                                .setLocale(Locale.CHINESE)
                                .build()
                )

                // The crop target is created before the permission prompt, so it exists whichever
                // picker the user then chooses.
                cropFile = createImageFile("crop")
                val rxPermission = RxPermissions(this)
                // The emitted boolean is true only when WRITE_EXTERNAL_STORAGE is granted, and
                // only then is the camera/album chooser shown.
                rxPermission.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe { granted ->
                    if (granted) {
                        MaterialDialog.Builder(this)
                                .items(R.array.camera_or_album)
                                .itemsCallback { _, _, position, _ ->
                                    if (position == 0) {
                                        Album.camera(this)
                                                .image()
                                                .requestCode(1101)
                                                .listener(object : AlbumListener<String> {
                                                    override fun onAlbumResult(requestCode: Int, result: String) {
                                                        LogUtil.d("Camera", result)
                                                        if (cropFile != null) {
                                                            val options = UCrop.Options()
                                                            options.setActiveWidgetColor(ContextCompat.getColor(this@UserInfoActivity, R.color.colorAccent))
                                                            options.setToolbarColor(ContextCompat.getColor(this@UserInfoActivity, R.color.colorAccent))
                                                            options.setStatusBarColor(Color.BLACK)
                                                            // Crops the photo taken by the camera into cropFile
                                                            // at a 1:1 ratio, at most 200×200 pixels. UCrop
                                                            // returns through onActivityResult with
                                                            // UCrop.REQUEST_CROP.
                                                            UCrop.of(
                                                                    this@UserInfoActivity.createUri(File(result)),
                                                                    createUri(cropFile!!))
                                                                    .withOptions(options)
                                                                    .withAspectRatio(1f, 1f)
                                                                    .withMaxResultSize(200, 200)
                                                                    .start(this@UserInfoActivity)
                                                        }
                                                    }

                                                    // Cancelling the camera does nothing, and the empty
                                                    // cropFile stays on disk.
                                                    override fun onAlbumCancel(requestCode: Int) {

                                                    }
                                                })
                                                .start()
                                    } else {
                                        Album.image(this)
                                                .singleChoice()
                                                .widget(
                                                        Widget.newLightBuilder(this)
                                                                .toolBarColor(ContextCompat.getColor(this, R.color.colorPrimary))
                                                                .title(getString(R.string.please_choose_a_head_img))
                                                                .build()
                                                )
                                                .requestCode(1101)
                                                .camera(true)
                                                .columnCount(3)
                                                .listener(object : AlbumListener<ArrayList<AlbumFile>> {
                                                    override fun onAlbumResult(requestCode: Int, result: ArrayList<AlbumFile>) {
                                                        // singleChoice allows at most one pick, so only
                                                        // result[0] is cropped, and an empty list skips
                                                        // cropping.
                                                        if (result.size > 0) {
                                                            LogUtil.d("Gallery", result[0].path)
                                                            if (cropFile != null) {
                                                                val options = UCrop.Options()
                                                                options.setActiveWidgetColor(ContextCompat.getColor(this@UserInfoActivity, R.color.colorAccent))
                                                                options.setToolbarColor(ContextCompat.getColor(this@UserInfoActivity, R.color.colorAccent))
                                                                options.setStatusBarColor(Color.BLACK)
                                                                UCrop.of(
                                                                        this@UserInfoActivity.createUri(File(result[0].path)),
                                                                        createUri(cropFile!!))
                                                                        .withOptions(options)
                                                                        .withAspectRatio(1f, 1f)
                                                                        .withMaxResultSize(200, 200)
                                                                        .start(this@UserInfoActivity)
                                                            }
                                                        }
                                                    }

                                                    override fun onAlbumCancel(requestCode: Int) {

                                                    }
                                                })
                                                .start()
                                    }
                                }
                                .show()
                    } else {
                        toast(getString(R.string.no_external_storage_permission_hint))
                    }
                }
            }
        }
    }

    /**
     * 创建一个图片文件
     */
    private fun createImageFile(fileName: String): File {
        // 创建一个图片文件名
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        // The prefix is the given name plus a timestamp, for example crop_yyyyMMdd_HHmmss_.
        // createTempFile then inserts a random number before ".jpg", so two files made within the
        // same second still get distinct names.
        val imageFileName = "${fileName}_${timeStamp}_"

        // If getExternalFilesDir returns null, File.createTempFile falls back to the system
        // temporary directory.
        val storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        val image = File.createTempFile(
                imageFileName,  //文件前缀
                ".jpg",         //文件后缀
                storageDir      //文件路径
        )

        // Sets cropPath as a side effect, so each call overwrites the path of the previous temp
        // file.
        cropPath = image.absolutePath
        return image
    }

    internal fun createUri(file: File) : Uri {
        return Uri.fromFile(file)
    }

    override fun onBackPressed() {
        // The action bar is hidden first so that it does not take part in the return animation.
        // supportFinishAfterTransition then plays the reverse shared-element transition before the
        // activity finishes.
        supportActionBar?.hide()
        supportFinishAfterTransition()
    }

    /**
     * Runs after a successful rename. It also updates userInfo, so the next rename dialog is
     * prefilled with the new name.
     */
    override fun onNameChanged(newName: String) {
        dismissLoading()
        userInfo.nickName = newName
        tvNickName.text = newName
    }

    /**
     * Stores the new avatar on userInfo and reloads ivHead with the same circle crop and
     * placeholder as init, but without the transition listener.
     */
    override fun onHeadChanged(newHead: String) {
        dismissLoading()
        userInfo.head = newHead
        GlideApp.with(this)
                .load(newHead)
                .circleCrop()
                .placeholder(R.mipmap.pic_default_header)
                .into(ivHead)
    }

    @SuppressLint("CheckResult")
    override fun onFailed(msg: String) {
        dismissLoading()
        toast(msg)
    }

    /**
     * Dispatches on the result. A null Intent goes straight to super, a successful UCrop crop
     * starts the upload, and a UCrop error is logged. Every branch ends in super.onActivityResult.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when {
            data == null -> {
                super.onActivityResult(requestCode, resultCode, data)
            }
            resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP -> {
                if (cropFile != null) {// 创建一个临时加载对话框
                    // The dismiss listener is attached before the upload starts. Whenever this
                    // loading dialog is dismissed, presenter.dispose runs.
                    showLoading(getString(R.string.uploading_head_img)).builder.dismissListener {
                        presenter.dispose()
                    }
                    // Uploads the cropped file. The presenter answers with onHeadChanged or
                    // onFailed.
                    presenter.changeHead(cropFile!!)
                }
                super.onActivityResult(requestCode, resultCode, data)
            }
            resultCode == UCrop.RESULT_ERROR -> {
                // UCrop.getError reads the Throwable that UCrop put into the result Intent; it can
                // be null, hence the safe call.
                val cropError = UCrop.getError(data)
                LogUtil.d(cropError?.message)
                super.onActivityResult(requestCode, resultCode, data)
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onDestroy() {
        // Disposes the presenter before super.onDestroy, so the presenter stops working once the
        // activity is gone.
        presenter.dispose()
        super.onDestroy()
    }
}
