package com.tornetra.animal_elimination.ui.activity

import android.Manifest
import android.annotation.TargetApi
import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.findNavController

import com.alipay.sdk.app.OpenAuthTask
import com.cyz.virtualapk.hostlib.PluginAPI
import com.huawei.android.hms.agent.HMSAgent
import com.huawei.android.hms.agent.common.handler.ConnectHandler
import com.huawei.android.hms.agent.push.handler.GetTokenHandler
import com.lzx.starrysky.StarrySky
import com.orhanobut.logger.Logger
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.obraren.sceneadsdk.core.SceneAdSdk
import com.obraren.sceneadsdk.plugin.controller.PluginController
import com.tornetra.animal_elimination.AppContext
import com.tornetra.animal_elimination.R
import com.tornetra.animal_elimination.base.BaseActivity
import com.tornetra.animal_elimination.common.Consts
import com.tornetra.animal_elimination.common.GlobalConsts
import com.tornetra.animal_elimination.common.SensorDataUtils
import com.tornetra.animal_elimination.common.ServerUrls
import com.tornetra.animal_elimination.http.RetrofitHelper
import com.tornetra.animal_elimination.http.bean.AuthResponse
import com.tornetra.animal_elimination.http.bean.BindWechatRequest
import com.tornetra.animal_elimination.http.bean.CheckUpdateResponse
import com.tornetra.animal_elimination.http.bean.CommonFilterRequest
import com.tornetra.animal_elimination.http.bean.CommonFilterResponse
import com.tornetra.animal_elimination.http.bean.HttpResult
import com.tornetra.animal_elimination.http.bean.SetDeviceInfoResponse
import com.tornetra.animal_elimination.http.header.BaseRequestData
import com.tornetra.animal_elimination.rx.GsonConsumer
import com.tornetra.animal_elimination.service.NotificationService
import com.tornetra.animal_elimination.service.UpdateApkService
import com.tornetra.animal_elimination.ui.dialog.DMDialog
import com.tornetra.animal_elimination.ui.dialog.PrivacyAgreementDialog
import com.tornetra.animal_elimination.ui.dialog.UpdateDialog
import com.tornetra.animal_elimination.ui.fragment.AuditFragment
import com.tornetra.animal_elimination.ui.widget.GameProgressBar
import com.tornetra.animal_elimination.ui.widget.StartView
import com.tornetra.animal_elimination.utils.AdUtils
import com.tornetra.animal_elimination.utils.ChannelUtils
import com.tornetra.animal_elimination.utils.DateTimeUtils
import com.tornetra.animal_elimination.utils.DeviceUtils
import com.tornetra.animal_elimination.utils.EasyPermissions
import com.tornetra.animal_elimination.utils.FileUtils
import com.tornetra.animal_elimination.utils.PermissionAlwaysDenyNotifier
import com.tornetra.animal_elimination.utils.RandomUtils
import com.tornetra.animal_elimination.utils.RomUtils
import com.tornetra.animal_elimination.utils.SpUtils

import io.reactivex.functions.Consumer

import java.lang.ref.WeakReference

import org.cocos2dx.event.CocosEvent
import org.cocos2dx.javascript.AppActivity
import org.cocos2dx.lib.Cocos2dxHelper
import org.cocos2dx.lib.Utils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class MainGameActivityNew : BaseActivity(), View.OnLongClickListener,
        StartView.FinishStartViewCallback {

    private var mGameLoaded = false
    private var mIsBackFromIdiomAnswer = false
    private var mIsExitGame = false
    private var mIsGameMusicPlaying = false

    private var mUpdateDialog: UpdateDialog? = null
    /** The newer version the update check named; event 12 downloads it. */
    private var mNewVersion: CheckUpdateResponse.Config? = null

    private val TIME_LOAD_UPDATE_TIPS = 2 * 1000L
    private val TIME_LOAD_GAME_TIMEOUT = 15 * 1000L
    private val MSG_LOAD_UPDATE_TIPS = 1
    private val MSG_LOAD_PROGRESS = 2
    private val MSG_LOAD_FINISH = 3
    private val MSG_SHOW_NOTIFICATION = 4
    private val mCallback: Handler.Callback = object : Handler.Callback {
        override fun handleMessage(msg: Message?): Boolean {
            when (msg?.what) {
                MSG_LOAD_UPDATE_TIPS -> {
                    val tips = resources?.getStringArray(R.array.start_tips)
                    if (tips != null) {
                        val index = RandomUtils.nextInt(0, tips.size)
                        findViewById<TextView>(R.id.tv_bottom_tips_1)?.text = tips[index]
                    }
                }
                MSG_LOAD_PROGRESS -> {
                    findViewById<GameProgressBar>(R.id.gpb_main).updateProgress()
                }
                MSG_LOAD_FINISH -> {
                    // Reached once the game sends CocosEvent 1. TipsHandler then clears every
                    // pending message, which ends the progress and tip loops.
                    mGameLoaded = true
                    findViewById<GameProgressBar>(R.id.gpb_main).updateProgress(true)

                    setupDebugMode()

                    checkUpdate()
                    // Music is resumed here only if a start ad paused it.
                    if (!mIsGameMusicPlaying) {
                        replayGameMusic()
                    }
                    startRequestPlugin()
                }
                MSG_SHOW_NOTIFICATION -> {
                    // The cast holds because handleCocosEvent posts this message only for event
                    // data that is a JSONObject.
                    val data = msg.obj as JSONObject
                    NotificationService.showNotification(this@MainGameActivityNew, data)
                }
            }
            return true
        }
    }
    private val mHandler = TipsHandler(mCallback)

    override fun beforeContentView() {
        EventBus.getDefault().register(this)
        // Zero animation values suppress the enter transition.
        overridePendingTransition(0, 0)
        hideVirtualButton()
        initDisplayCutout()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_main_game_new
    }

    override fun init(savedInstanceState: Bundle?) {
        // Defaults to true on a fresh install; it is only cleared in setupStartPage, outside the
        // justShowStart path.
        mIsFirstInto = SpUtils.readBoolean("isFirstInto", true)

        SensorDataUtils.trackViewScreen("启动页")

        // The filter request starts before the privacy dialog, so its result can arrive before or
        // after setupStartPage runs.
        requestCommonFilter()
        connectHuaweiService()
        // The dialog appears only on first launch of channel 1220007. Declining only shows a
        // toast, so the start page stays blocked until the user agrees.
        if (needShowPrivacyAgreementDialog()) {
            PrivacyAgreementDialog(this,
                    View.OnClickListener {
                        toast("请您同意授权，否则将无法使用${getString(R.string.app_name)}")
                        SensorDataUtils.trackDialogClick("首页", 17, "不同意")
                    },
                    View.OnClickListener {
                        setupStartPage()
                        SensorDataUtils.trackDialogClick("首页", 17, "同意")
                    }
            ).show()
            SensorDataUtils.trackDialog("启动页", 16)
        } else {
            setupStartPage()
        }

    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        showAd()
        if (intent?.getBooleanExtra("startFromNotify", false) == true) {
            findViewById<ConstraintLayout>(R.id.cl_main_progress)?.postDelayed({
                clickNotification(intent)
            }, 500)
            EventBus.getDefault().post(CocosEvent(7, true))
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        return findNavController(R.id.fragment_main).navigateUp()
    }

    override fun onPause() {
        super.onPause()
        findViewById<StartView>(R.id.sv_main_start).onPause()
    }

    override fun onResume() {
        super.onResume()
        // Re-enables the start ad that event 10 suppresses, but only after the game has loaded.
        if (mGameLoaded) {
            AppContext.instance.canShowStart = true
        }
        findViewById<StartView>(R.id.sv_main_start).onResume()
        hideVirtualButton()
        // Runs the pending idiom-answer return once, when coming back to this screen after event
        // 9.
        backFromIdiomAnswer()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            hideVirtualButton()
        }
    }

    override fun onBackPressed() {
        // Once loaded, back is handed to the game on the GL thread and never finishes the activity
        // here. Before loading, back from the audit page finishes it.
        if (mGameLoaded) {
            val cocosFragment = getFragment(this, AppActivity::class.java)
            if (cocosFragment != null && cocosFragment.isAdded) {
                Cocos2dxHelper.runOnGLThread {
                    cocosFragment.onGameBackPressed()
                }
            }
        } else {
            val auditFragment = getFragment(this, AuditFragment::class.java)
            if (auditFragment != null && auditFragment.isAdded) {
                finish()
            } else {
                super.onBackPressed()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other result, including code 1000 without RESULT_OK, is forwarded to UMShareAPI so
        // the WeChat authorization callback can complete.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            finish()
        } else {
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun setupStartPage() {
        showAd()
        // A justShowStart launch only shows the start ad. Device info, permissions, the
        // notification channel and the progress loop are skipped, and the permission status is
        // marked as granted directly.
        if (!intent.getBooleanExtra("justShowStart", false)) {
            setDeviceInfo()
            requestPermission()
            notifyChannel()
            if (mIsFirstInto) {
                SpUtils.writeBoolean("isFirstInto", false)
            }
            setupGameProgress()
        } else {
            findViewById<StartView>(R.id.sv_main_start).updatePermissionStatus(true)
        }

        // The 500 ms delay lets the layout settle. clickNotification acts only after the game has
        // loaded, so a tap on a cold start is ignored.
        if (intent.getBooleanExtra("startFromNotify", false)) {
            findViewById<ConstraintLayout>(R.id.cl_main_progress)?.postDelayed({
                clickNotification(intent)
            }, 500)
            EventBus.getDefault().post(CocosEvent(7, true))
        }
    }

    private fun setupGameProgress() {
        // Clearing the handler first keeps a second call, such as from the filter result, from
        // running two progress or tip loops.
        if (!mIsStoreCheckHide) {
            findViewById<ConstraintLayout>(R.id.cl_main_progress).visibility = View.VISIBLE
            mHandler.removeCallbacksAndMessages(null)
            mHandler.sendEmptyMessage(MSG_LOAD_PROGRESS)
            mHandler.sendEmptyMessageDelayed(MSG_LOAD_UPDATE_TIPS, TIME_LOAD_UPDATE_TIPS)
            // After 15 s the progress panel is hidden and all loops stop, even if the game has not
            // reported loading.
            findViewById<ConstraintLayout>(R.id.cl_main_progress).postDelayed({
                if (findViewById<ConstraintLayout>(R.id.cl_main_progress)?.visibility == View.VISIBLE) {
                    findViewById<ConstraintLayout>(R.id.cl_main_progress).visibility = View.GONE
                    mHandler.removeCallbacksAndMessages(null)
                }
            }, TIME_LOAD_GAME_TIMEOUT)
        }
    }

    /**
     * 隐藏虚拟按键
     */
    private fun hideVirtualButton() {
        DeviceUtils.hideVirtualButton(this)
        Utils.hideVirtualButton()
    }

    private fun backFromIdiomAnswer() {
        if (mGameLoaded && mIsBackFromIdiomAnswer) {
            mIsBackFromIdiomAnswer = false
            val cocosFragment = getFragment(this, AppActivity::class.java)
            if (cocosFragment != null && cocosFragment.isAdded) {
                Cocos2dxHelper.runOnGLThread {
                    cocosFragment.backFromIdiomAnswer()
                }
            }
        }
    }

    /**
     * 设置设备信息
     */
    private fun setDeviceInfo() {
        RetrofitHelper.request(ServerUrls.setDeviceInfoPath, BaseRequestData(), object : GsonConsumer<HttpResult<SetDeviceInfoResponse>>() {
            override fun onSuccess(t: HttpResult<SetDeviceInfoResponse>) {
                // A missing or empty originalChannel leaves both the stored channel and the ad SDK
                // channel unchanged.
                val originalChannel = t.data.originalChannel ?: ""
                if (!TextUtils.isEmpty(originalChannel)) {
                    SpUtils.setKeyOriginalChannel(originalChannel)
                    SceneAdSdk.updateActivityChannel(ChannelUtils.getChannelId())
                }
            }
        })
    }

    /**
     * 连接huawei service
     */
    private fun connectHuaweiService() {
        if (RomUtils.isEmui()) {
            // Runs only on EMUI. The connect code is not checked and the token result is only
            // logged.
            HMSAgent.connect(this, object : ConnectHandler {
                override fun onConnect(code: Int) {
                    HMSAgent.Push.getToken(object : GetTokenHandler {
                        override fun onResult(rst: Int) {
                            Logger.e("华为推送 connect = $rst")
                        }
                    })
                }
            })
        }
    }

    /**
     * 是否需要显示隐私协议Dialog
     */
    private fun needShowPrivacyAgreementDialog(): Boolean {
        return mIsFirstInto && getChannelId() == 1220007
    }

    /**
     * 请求通用筛选
     */
    private fun requestCommonFilter() {
        // Channels above 1220013 never ask the server and keep the initial mIsStoreCheckHide.
        if (getChannelId() > 1220013) {
            return
        }

        RetrofitHelper.request(
                ServerUrls.commonFilterPath,
                CommonFilterRequest(3),
                object : GsonConsumer<HttpResult<CommonFilterResponse>>() {

                    override fun onSuccess(t: HttpResult<CommonFilterResponse>) {
                        val wasStoreCheckHide = mIsStoreCheckHide
                        mIsStoreCheckHide = t.data.isFilter
                        AppContext.instance.setStoreCheckHide(mIsStoreCheckHide)
                        // Hidden to visible reveals the game and restarts progress. The else-if
                        // condition reduces to mIsStoreCheckHide, so the audit page opens whenever
                        // the server says to filter; visible to visible does nothing.
                        if (wasStoreCheckHide && !mIsStoreCheckHide) {
                            // 系统审核被解除，进入游戏页面
                            Logger.e("*** 市场审核屏蔽解除，展示广告")
                            showAd()
                            showMainGamePage()
                            setupGameProgress()
                        } else if (mIsStoreCheckHide && (wasStoreCheckHide != mIsStoreCheckHide || wasStoreCheckHide)) {
                            // 屏蔽广告
                            showAuditPage()
                        }
                    }

                })
    }

    private fun getChannelId(): Int {
        // A channel string that is not a number counts as 0, which falls below both thresholds:
        // the filter is requested, and the start ad depends on the time check alone.
        return try {
            ChannelUtils.getApkChannelId().toInt()
        } catch (e: Exception) {
            e.printStackTrace()
            0
        }
    }

    /**
     * 申请权限
     */
    private fun requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            EasyPermissions.create(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .alwaysDenyNotifier(object : PermissionAlwaysDenyNotifier() {
                        override fun onAlwaysDeny(permissions: Array<String>, activity: Activity) {
                            findViewById<StartView>(R.id.sv_main_start).updatePermissionStatus(true)
                            startAppSettings()
                            toast("缺少必要权限，请在设置中允许")
                        }
                    })
                    .callback { isAllGranted ->
                        findViewById<StartView>(R.id.sv_main_start).updatePermissionStatus(true)
                        if (!isAllGranted) {
                            toast("权限申请失败")
                        }
                    }
                    .request(this)
        } else {
            findViewById<StartView>(R.id.sv_main_start).updatePermissionStatus(true)
        }
    }

    /**
     * 展示广告
     */
    private fun showAd() {
        // The music pause is delayed 100 ms. The finishing or destroyed guard avoids touching
        // views of a dying activity when event 2 or onNewIntent arrives late.
        if (!isFinishing && !isDestroyed) {
            findViewById<StartView>(R.id.sv_main_start)?.postDelayed({
                pauseGameMusic()
            }, 100)
            findViewById<StartView>(R.id.sv_main_start).visibility = View.VISIBLE
            findViewById<StartView>(R.id.sv_main_start).setFinishStartViewCallback(this)
            findViewById<StartView>(R.id.sv_main_start).showStartAd(this@MainGameActivityNew, mIsStoreCheckHide, mIsExitGame)
        }
    }

    /**
     * 展示审核页面
     */
    private fun showAuditPage() {
        findViewById<ConstraintLayout>(R.id.cl_main_progress).visibility = View.GONE
        findViewById<StartView>(R.id.sv_main_start).visibility = View.GONE
        findNavController(R.id.fragment_main).navigate(R.id.action_to_audit)
        StarrySky.init(AppContext.instance)
    }

    /**
     * 展示主游戏页面
     */
    private fun showMainGamePage() {
        findNavController(R.id.fragment_main).navigateUp()
    }

    /**
     * 点击通知栏
     */
    private fun clickNotification(intent: Intent?) {
        if (mGameLoaded) {
            val notificationType = intent?.getIntExtra("notificationType", -1)
            if (notificationType == 3 || notificationType == 0) {
                val cocosFragment = getFragment(this, AppActivity::class.java)
                if (cocosFragment != null && cocosFragment.isAdded) {
                    Cocos2dxHelper.runOnGLThread {
                        cocosFragment.showWithdraw()
                    }
                }
            } else if (notificationType == 5 || notificationType == 4) {
                val cocosFragment = getFragment(this, AppActivity::class.java)
                if (cocosFragment != null && cocosFragment.isAdded) {
                    Cocos2dxHelper.runOnGLThread {
                        cocosFragment.showDailyTask()
                    }
                }
            }
        }
    }

    /**
     * 检查更新
     */
    private fun checkUpdate() {
        RetrofitHelper.request(ServerUrls.appUpdatePath, BaseRequestData(), object : GsonConsumer<HttpResult<CheckUpdateResponse>>() {
            override fun onSuccess(t: HttpResult<CheckUpdateResponse>) {
                val data = t.data
                // The dialog appears only when the update flag is set and the download URL,
                // version name and size are all non-empty.
                if (data.isUpdateFlag && data.config != null && !TextUtils.isEmpty(data.config!!.downUrl) && !TextUtils.isEmpty(data.config!!.versionName) && !TextUtils.isEmpty(data.config!!.size)) {
                    mNewVersion = data.config
                    mUpdateDialog = UpdateDialog(this@MainGameActivityNew, data.config!!, View.OnClickListener {
                        mUpdateDialog?.closeDialog()
                        SensorDataUtils.trackDialogClick("首页", 17, "关闭")
                    }, View.OnClickListener {
                        downloadNewVersion(data.config!!)
                        // For a forced update the dialog stays open and only a toast confirms that
                        // the download started.
                        if (!data.config!!.isForceUpdate) {
                            mUpdateDialog?.closeDialog()
                        } else {
                            toast(R.string.toast_download_apk)
                        }
                        SensorDataUtils.trackDialogClick("首页", 17, "立即更新")
                    })
                    mUpdateDialog?.showDialog()
                    SensorDataUtils.trackDialog("首页", 17)
                }
            }
        })
    }

    /**
     * 下载新版本
     */
    private fun downloadNewVersion(config: CheckUpdateResponse.Config) {
        val intent = Intent(this, UpdateApkService::class.java)
        intent.putExtra(Consts.KEY_DOWNLOAD_URL, config.downUrl)
        intent.putExtra(Consts.KEY_VERSION_NAME, config.versionName)
        // The target file path is derived from versionName, so each version
        // downloads to its own file.
        intent.putExtra(Consts.KEY_DOWNLOAD_FILE_PATH, FileUtils.getDownloadFileNamePath(config.versionName))
        startService(intent)
    }

    /**
     * 设置刘海屏参数
     */
    private fun initDisplayCutout() {
        // Lets content extend into the short-edge cutout area. It must run before the content
        // view, so it is called from beforeContentView.
        if (Build.VERSION.SDK_INT >= 28) {
            val params = window.attributes
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = params
        }
    }

    private fun canShowStartAd(): Boolean {
        val channelId = getChannelId()
        val nowTime = System.currentTimeMillis()
        val timeLimit = DateTimeUtils.dateConvertToTimestamp(2021, 2, 1)
        // && binds tighter than ||, so this is (channelId > 1220013 && channelId != 970861) ||
        // nowTime >= timeLimit. Once the limit has passed, every channel may show the start ad.
        return channelId > 1220013 && channelId != 970861 || nowTime >= timeLimit
    }

    /**
     * 创建通知渠道
     */
    private fun notifyChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel()
        }
    }

    /**
     * 创建通知渠道
     */
    @TargetApi(Build.VERSION_CODES.O)
    private fun createNotificationChannel() {
        try {
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val channel = notificationManager.getNotificationChannel("1000")
            // The channel is created only if it is absent. Android keeps the settings of an
            // existing channel, so changes here do not reach devices that already have it.
            if (channel == null) {
                val name = "幸运动物园"
                val notificationChannel = NotificationChannel("1000", name,
                        NotificationManager.IMPORTANCE_HIGH)
                notificationChannel.setShowBadge(true)
                // 设置描述
                notificationChannel.description = "幸运动物园通知"
                notificationChannel.enableLights(true) // 是否显示通知指示灯
                notificationChannel.enableVibration(true) // 是否震动
                notificationChannel.setShowBadge(true)
                notificationChannel.lightColor = Color.GREEN
                notificationManager.createNotificationChannel(notificationChannel)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 授权微信登录
     */
    private fun authWechat() {
        if (!UMShareAPI.get(applicationContext).isInstall(this, SHARE_MEDIA.WEIXIN)) {
            toast(R.string.toast_platform_not_install)
            return
        }

        UMShareAPI.get(applicationContext).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, object : UMAuthListener {
            override fun onComplete(shareMedia: SHARE_MEDIA, action: Int, map: Map<String, String>) {
                val uid = map["uid"] ?: ""
                val openid = map["openid"] ?: ""
                val name = map["name"] ?: ""
                // Gender text maps to "1" or "2"; anything else, including a missing key, becomes
                // "0". Every other missing field is sent as an empty string.
                val gender = when (map["gender"] ?: "") {
                    "男" -> "1"
                    "女" -> "2"
                    else -> "0"
                }
                val iconUrl = map["iconurl"] ?: ""

                requestBindWechat(uid, name, openid, gender, iconUrl)
                // The stored WeChat authorization is cleared as soon as the bind request is sent,
                // without waiting for its result.
                UMShareAPI.get(applicationContext).deleteOauth(this@MainGameActivityNew, SHARE_MEDIA.WEIXIN, null)
            }

            override fun onCancel(shareMedia: SHARE_MEDIA, action: Int) {
                toast(R.string.toast_authorization_cancel)
                bindWechatFailed()
            }

            override fun onStart(shareMedia: SHARE_MEDIA) {
            }

            override fun onError(shareMedia: SHARE_MEDIA, action: Int, throwable: Throwable) {
                toast(getString(R.string.toast_authorization_fail))
                bindWechatFailed()
            }
        })
    }

    /**
     * 请求绑定微信
     */
    private fun requestBindWechat(uid: String, nickname: String, openid: String, gender: String, iconUrl: String) {
        RetrofitHelper.request(
                ServerUrls.bindWeChatPath,
                BindWechatRequest(uid, nickname, openid, gender, iconUrl),
                object : GsonConsumer<HttpResult<AuthResponse>>() {
                    override fun onSuccess(t: HttpResult<AuthResponse>) {
                        // Only code 0 counts as bound. Other codes show the server message, if
                        // any, and report failure to the game.
                        if (t.code == 0) {
                            bindWechatSuccess()
                        } else {
                            if (!TextUtils.isEmpty(t.message)) {
                                toast(t.message)
                            }
                            bindWechatFailed()
                        }
                    }
                },
                Consumer<Throwable> {
                    it.printStackTrace()
                    Logger.d("get accessToken fail = $it")
                    toast(R.string.toast_bind_wechat_fail)
                    bindWechatFailed()
                })
    }

    /**
     * 绑定微信成功
     */
    private fun bindWechatSuccess() {
        val cocosFragment = getFragment(this, AppActivity::class.java)
        if (cocosFragment != null && cocosFragment.isAdded) {
            Cocos2dxHelper.runOnGLThread {
                cocosFragment.bindWechatSuccess()
            }
        }
    }

    /**
     * 绑定微信失败
     */
    private fun bindWechatFailed() {
        val cocosFragment = getFragment(this, AppActivity::class.java)
        if (cocosFragment != null && cocosFragment.isAdded) {
            Cocos2dxHelper.runOnGLThread {
                cocosFragment.bindWechatFailed()
            }
        }
    }

    /**
     * 授权支付宝
     */
    private fun authAlipay() {
        val bizParams = mapOf("url" to ServerUrls.alipayAuthUrlValue)
        OpenAuthTask(this).execute(GlobalConsts.ALIPAY_SCHEME, OpenAuthTask.BizType.AccountAuth, bizParams, { resultCode, _, bundle ->
            // Only OK carries the auth code; any other result (cancelled, not installed, error)
            // tells the game that binding failed.
            if (resultCode == OpenAuthTask.OK) {
                requestBindAlipay(bundle.getString("auth_code") ?: "")
            } else {
                toast(R.string.toast_alipay_authorization_fail)
                bindAlipayFailed()
            }
        }, true)
    }

    /**
     * 请求绑定支付宝
     */
    private fun requestBindAlipay(authCode: String) {
        RetrofitHelper.request(
                ServerUrls.bindAliPayPath,
                BindAlipayRequest(authCode),
                object : GsonConsumer<HttpResult<AuthResponse>>() {
                    override fun onSuccess(t: HttpResult<AuthResponse>) {
                        if (t.code == 0) {
                            bindAlipaySuccess()
                        } else {
                            if (!TextUtils.isEmpty(t.message)) {
                                toast(t.message)
                            }
                            bindAlipayFailed()
                        }
                    }
                },
                Consumer<Throwable> {
                    Logger.d("bind alipay fail = $it")
                    toast(R.string.toast_bind_alipay_fail)
                    bindAlipayFailed()
                })
    }

    /**
     * 绑定支付宝成功
     */
    private fun bindAlipaySuccess() {
        val cocosFragment = getFragment(this, AppActivity::class.java)
        if (cocosFragment != null && cocosFragment.isAdded) {
            Cocos2dxHelper.runOnGLThread {
                cocosFragment.bindAlipaySuccess()
            }
        }
    }

    /**
     * 绑定支付宝失败
     */
    private fun bindAlipayFailed() {
        val cocosFragment = getFragment(this, AppActivity::class.java)
        if (cocosFragment != null && cocosFragment.isAdded) {
            Cocos2dxHelper.runOnGLThread {
                cocosFragment.bindAlipayFailed()
            }
        }
    }

    private fun replayGameMusic() {
        // The flag changes even when no game fragment is attached, so repeated calls do not queue
        // repeated GL-thread tasks.
        if (mIsGameMusicPlaying) return
        mIsGameMusicPlaying = true
        val cocosFragment = getFragment(this, AppActivity::class.java)
        if (cocosFragment != null && cocosFragment.isAdded) {
            Cocos2dxHelper.runOnGLThread {
                cocosFragment.replayGameMusic()
            }
        }
    }

    private fun pauseGameMusic() {
        if (!mIsGameMusicPlaying) return
        mIsGameMusicPlaying = false
        val cocosFragment = getFragment(this, AppActivity::class.java)
        if (cocosFragment != null && cocosFragment.isAdded) {
            Cocos2dxHelper.runOnGLThread {
                cocosFragment.pauseGameMusic()
            }
        }
    }

    private fun startRequestPlugin() {
        Logger.e("*************** startRequestPlugin")
        // Plugins are initialised only after the request for the current host version completes.
        PluginController.getIns(AppContext.instance)
                .startRequestPlugin(AppContext.instance, PluginAPI.getHostVersion()) {
                    //插件申请完毕，接下来初始化插件
                    PluginAPI.initPlugins(AppContext.instance)
                }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleCocosEvent(event: CocosEvent?) {
        if (event == null) {
            return
        }

        if (event.what == 1) {
            mHandler.sendEmptyMessage(MSG_LOAD_FINISH)
            // The panel is hidden 500 ms after loading finishes, so the completed progress bar
            // stays visible briefly.
            runOnUiThread {
                findViewById<ConstraintLayout>(R.id.cl_main_progress)?.postDelayed({
                    findViewById<ConstraintLayout>(R.id.cl_main_progress).visibility = View.GONE
                }, 500)
            }
        } else if (event.what == 2) {
            mIsExitGame = true

            runOnUiThread {
                showAd()
            }
        } else if (event.what == 3) {
            // Only one auth retry runs at a time. Events 4 and 5 both re-enable it after notifying
            // the game.
            if (mCanRetryToken) {
                mCanRetryToken = false
                AppContext.instance.requestAuth(true)
            }
        } else if (event.what == 4) {
            val cocosFragment = getFragment(this, AppActivity::class.java)
            if (cocosFragment != null && cocosFragment.isAdded) {
                Cocos2dxHelper.runOnGLThread {
                    cocosFragment.retryTokenSuccess()
                }
            }
            mCanRetryToken = true
        } else if (event.what == 5) {
            val cocosFragment = getFragment(this, AppActivity::class.java)
            if (cocosFragment != null && cocosFragment.isAdded) {
                Cocos2dxHelper.runOnGLThread {
                    cocosFragment.retryTokenSuccess()
                }
            }
            mCanRetryToken = true
        } else if (event.what == 6) {
            authWechat()
        } else if (event.what == 8 && event.data != null && event.data is JSONObject) {
            val msg = Message()
            msg.what = MSG_SHOW_NOTIFICATION
            msg.obj = event.data
            mHandler.sendMessage(msg)
        } else if (event.what == 9) {
            AdUtils.toNewIdiomAnswer()
            // Read and reset in onResume once this screen is shown again.
            mIsBackFromIdiomAnswer = true
        } else if (event.what == 10) {
            if (mGameLoaded) {
                AppContext.instance.canShowStart = false
            }
        } else if (event.what == 11) {
            runOnUiThread {
                startActivity(Intent(this, CustomerServiceActivity::class.java))
            }
        } else if (event.what == 12) {
            // The same download as the update dialog's 立即更新; nothing without a newer version.
            mNewVersion?.let { downloadNewVersion(it) }
        } else if (event.what == 15) {
            authAlipay()
        } else if (event.what == 17) {
            SceneAdSdk.openLogoutPage(this)
        }
    }

    override fun onLongClick(v: View?): Boolean {
        when (v?.id) {
            R.id.tv_debug_mode -> {
                val dialog = DMDialog(this,
                        View.OnClickListener {
                            // Confirming the debug dialog disables the view that was long-pressed.
                            v?.isEnabled = false
                        })
                dialog.show()
            }
            else -> {
            }
        }
        // Returning true consumes the long press for every view, not only the debug label.
        return true
    }

    /**
     * The else branch runs when the game is not loaded or music is already playing, and routes by
     * the current store-check state.
     */
    override fun finishStartView() {
        if (mGameLoaded && !mIsGameMusicPlaying) {
            findViewById<StartView>(R.id.sv_main_start)?.postDelayed({
                replayGameMusic()
            }, 100)
        } else {
            if (mIsStoreCheckHide) {
                showAuditPage()
            } else if (!mIsStoreCheckHide) {
                showMainGamePage()
            }
        }
        findViewById<StartView>(R.id.sv_main_start)?.apply {
            // After event 2 (exit game), closing the start ad finishes the activity instead of
            // only hiding the view.
            if (mIsExitGame) {
                finish()
            } else {
                visibility = View.GONE
            }
        }
    }

    private var mCanRetryToken = true

    /**
     * Property initialisers run in declaration order during construction, so this reads the
     * channel and clock before init(). Example: channel 1220007 before the time limit gives
     * canShowStartAd() false, so the activity starts hidden.
     */
    private var mIsStoreCheckHide = !canShowStartAd()

    private var mIsFirstInto = true

    /** The Alipay auth code to bind to the signed-in user. */
    private class BindAlipayRequest(val authCode: String) : BaseRequestData()

    /**
     * Handler() binds to the looper of the constructing thread, the main thread here. Only a weak
     * reference to the callback is kept, so queued messages do not hold the activity alive; once
     * the callback is collected, messages are dropped and nothing is re-posted.
     */
    private class TipsHandler(callback: Handler.Callback) : Handler() {

        private var mCallback: WeakReference<Handler.Callback>? = WeakReference<Handler.Callback>(callback)

        override fun handleMessage(msg: Message?) {
            if (msg == null) {
                return
            }
            val callback = mCallback?.get()
            if (callback != null) {
                callback.handleMessage(msg)
                // 提示轮播和进度更新按固定间隔重发，加载完成结束循环
                when (msg.what) {
                    1 -> {
                        sendEmptyMessageDelayed(msg.what, 2 * 1000L)
                    }
                    2 -> {
                        sendEmptyMessageDelayed(msg.what, 1 * 1000L)
                    }
                    3 -> {
                        removeCallbacksAndMessages(null)
                    }
                }
            }
        }
    }

    private fun setupDebugMode() {
        findViewById<View>(R.id.tv_debug_mode)?.setOnLongClickListener(this)
    }

}
