/*
 * Shows the app's launch screen and walks the user through a chain of permission steps before the
 * activity closes itself. onCreate runs AppInitializer and sets Compose content that fades in the
 * Splash composable, which keeps one PermissionState per step: a notification runtime request, a
 * notification settings fallback, the overlay grant, and the battery optimization exemption, which
 * only starts unresolved on API 34+ before setup. Each step's LaunchedEffect opens its system
 * screen once the earlier steps are Granted and its own state is Prepared. The launcher result
 * writes the new state back, which recomposes the screen and keys the next effect. Buttons let the
 * user retry a step left Prepared or Denied, and once every state is Granted the activity finishes
 * at once if setup was already completed, or after the user presses Start.
 */
package com.sytenia.qualelin.ui.screen.intro

import android.Manifest
import android.annotation.SuppressLint
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.provider.Settings
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.lifecycleScope
import com.sytenia.qualelin.R
import dagger.hilt.android.AndroidEntryPoint
import eventlog.EventLogger
import kotlinx.coroutines.launch
import logging.Loggers
import permission.PermissionState
import settings.AppSettingsHolder
import splash.SplashViewModel
import startup.AppInitializer
import state.AppState

/**
 * Hilt injects this activity through the generated Hilt_SplashActivity base; the code here only
 * ever leaves the screen through finish().
 */
@AndroidEntryPoint
@SuppressLint("CustomSplashScreen")
class SplashActivity : Hilt_SplashActivity() {
    /**
     * Activity-scoped view model from viewModels(); inside Splash, a parameter with the same name,
     * filled by hiltViewModel(), shadows it.
     */
    private val viewModel: SplashViewModel by viewModels()

    /**
     * 지연 시간을 고려한 페이드 인 애니메이션을 적용합니다.
     */
    @Composable
    fun DelayedFadeInContent() {
        // Starts false so AnimatedVisibility sees a false-to-true change and plays the enter
        // transition; if it started true, Splash would appear without the fade.
        var visible by remember { mutableStateOf(false) }

        // The constant key makes this run once when the composable enters composition, not on
        // every recomposition.
        LaunchedEffect(true) {
            visible = true // 페이드 인 상태 변경
        }

        AnimatedVisibility(
            visible = visible,
            enter = fadeIn(animationSpec = tween(900)) // 0.9초 동안 페이드 인
        ) {
            Splash() // SplashActivity 내부 Composable 사용
        }
    }

    /**
     * 사용자에게 시작 화면을 제공합니다.
     * 권한 설정을 처리합니다.
     */
    @Composable
    fun Splash(viewModel: SplashViewModel = hiltViewModel()) {
        val context = LocalContext.current
        val coroutineScope = rememberCoroutineScope()
        // Read on every recomposition rather than remembered, so the finish and Start checks below
        // see the current stored value; it also picks the initial battery state.
        val setupCompleted = AppSettingsHolder.getSettings().setupCompleted.get()
        // Starts Granted when the app can already draw overlays, so that step is skipped;
        // otherwise Prepared, which lets the overlay effect open settings once notifications are
        // handled.
        val (overlayPermission, setOverlayPermission) = remember {
            mutableStateOf(
                if (Settings.canDrawOverlays(context)) PermissionState.Granted else PermissionState.Prepared
            )
        }
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Holds the outcome of the POST_NOTIFICATIONS runtime request. On API 33+ it starts
        // Prepared when notifications are off, which makes the effect below fire the request on
        // first composition; below API 33 there is no runtime permission to request, so it starts
        // Granted.
        val (storagePermission, setStoragePermission) = remember {
            mutableStateOf(
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (!notificationManager.areNotificationsEnabled()) PermissionState.Prepared
                    else PermissionState.Granted
                } else {
                    PermissionState.Granted
                }
            )
        }
        // Tracks the notification settings route. It starts from the same check, becomes Denied
        // only through the button, and a return from settings sets it to Granted or back to
        // Prepared.
        val (notificationPermission, setNotificationPermission) = remember {
            mutableStateOf(
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (!notificationManager.areNotificationsEnabled()) PermissionState.Prepared
                    else PermissionState.Granted
                } else {
                    PermissionState.Granted
                }
            )
        }

        // Only on API 34+ with AppState.instance null and setup not completed does this start
        // Prepared; every other case starts Granted, so the battery step and its button never
        // appear.
        val (batteryOptimizationPermission, setBatteryOptimizationPermission) = remember {
            mutableStateOf(
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    if (AppState.instance == null && !setupCompleted) PermissionState.Prepared
                    else PermissionState.Granted
                } else {
                    PermissionState.Granted
                }
            )
        }

        // The result is written to storagePermission; a Denied value here is what switches the
        // Allow notifications button to the settings route.
        val notificationPermissionLauncher =
            rememberLauncherForActivityResult(
                ActivityResultContracts.RequestPermission()
            ) { isGranted ->
                setStoragePermission(if (isGranted) PermissionState.Granted else PermissionState.Denied)
            }
        // Keyed on storagePermission, so the request runs again each time the state changes to
        // Prepared.
        LaunchedEffect(storagePermission) {
            if (storagePermission == PermissionState.Prepared) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                } else {
                    setStoragePermission(PermissionState.Granted)
                }
            }
        }

        // On return from the app notification settings, the real enabled flag is read again. A
        // still-disabled result goes back to Prepared, not Denied, so the effect below does not
        // reopen settings by itself.
        val notificationSettingsLauncher =
            rememberLauncherForActivityResult(
                ActivityResultContracts.StartActivityForResult()
            ) {
                setNotificationPermission(
                    if (notificationManager.areNotificationsEnabled()) PermissionState.Granted
                    else PermissionState.Prepared
                )
            }
        // Only a Denied value opens settings, and only the button sets Denied, so this screen
        // opens on a tap and never repeats on its own.
        LaunchedEffect(notificationPermission) {
            if (notificationPermission == PermissionState.Denied) {
                notificationSettingsLauncher.launch(
                    Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                        .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
                )
            }
        }

        // Example: the runtime request is refused, so storage is Denied and notification is
        // Prepared, and the button shows; tapping it sets notification to Denied and opens
        // settings. It hides once the request or the settings route yields Granted.
        AnimatedVisibility(
            visible = notificationPermission != PermissionState.Granted
                    && (storagePermission == PermissionState.Prepared
                    || storagePermission == PermissionState.Denied
                    || notificationPermission == PermissionState.Denied),
            enter = fadeIn(animationSpec = tween(200)) + scaleIn(animationSpec = tween(200)),
            exit = fadeOut(animationSpec = tween(200)) + scaleOut(animationSpec = tween(200))
        ) {
            Button(onClick = {
                // 런타임 요청이 거부되면 알림 설정 화면으로 이동
                if (storagePermission == PermissionState.Denied) {
                    setNotificationPermission(PermissionState.Denied)
                } else {
                    setStoragePermission(PermissionState.Prepared)
                }
            }) {
                Text(text = "Allow notifications")
            }
        }
        // The overlay step appears only after either notification state is Granted; a Denied
        // result after returning from settings keeps it visible for a retry.
        AnimatedVisibility(
            visible = (storagePermission == PermissionState.Granted || notificationPermission == PermissionState.Granted)
                    && (overlayPermission == PermissionState.Prepared || overlayPermission == PermissionState.Denied),
            enter = fadeIn(animationSpec = tween(200)) + scaleIn(animationSpec = tween(200)),
            exit = fadeOut(animationSpec = tween(200)) + scaleOut(animationSpec = tween(200))
        ) {
            // Going from Denied to Prepared changes the overlay effect's key, which opens the
            // overlay settings screen again.
            Button(onClick = { setOverlayPermission(PermissionState.Prepared) }) {
                Text(text = "Allow overlay")
            }
        }

        // The result code is ignored and canDrawOverlays is checked again on return; a missing
        // grant becomes Denied, so the launch effect stays idle until the button is tapped.
        val overlayPermissionLauncher =
            rememberLauncherForActivityResult(
                ActivityResultContracts.StartActivityForResult()
            ) {
                setOverlayPermission(
                    if (Settings.canDrawOverlays(context)) PermissionState.Granted
                    else PermissionState.Denied
                )
            }
        // Keyed on all three states, so it is evaluated again once the notification step resolves;
        // the package: URI points the settings screen at this app's own entry.
        LaunchedEffect(storagePermission, notificationPermission, overlayPermission) {
            if ((storagePermission == PermissionState.Granted || notificationPermission == PermissionState.Granted)
                && overlayPermission == PermissionState.Prepared
            ) {
                overlayPermissionLauncher.launch(
                    Intent(
                        Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + context.packageName)
                    )
                )
            }
        }

        val batteryOptimizationPermissionLauncher =
            rememberLauncherForActivityResult(
                ActivityResultContracts.StartActivityForResult()
            ) {
                // Uses the activity's own system service and packageName rather than the
                // composable's context; the exemption is read again on return, and Denied keeps
                // the retry button shown.
                val powerManager = getSystemService(POWER_SERVICE) as PowerManager
                setBatteryOptimizationPermission(
                    if (powerManager.isIgnoringBatteryOptimizations(packageName)) PermissionState.Granted
                    else PermissionState.Denied
                )
            }
        // Visible only after notifications and overlay are both Granted, while the battery step is
        // still unresolved.
        AnimatedVisibility(
            visible = (storagePermission == PermissionState.Granted || notificationPermission == PermissionState.Granted)
                    && overlayPermission == PermissionState.Granted
                    && (batteryOptimizationPermission == PermissionState.Prepared
                    || batteryOptimizationPermission == PermissionState.Denied),
            enter = fadeIn(animationSpec = tween(200)) + scaleIn(animationSpec = tween(200)),
            exit = fadeOut(animationSpec = tween(200)) + scaleOut(animationSpec = tween(200))
        ) {
            Button(onClick = { setBatteryOptimizationPermission(PermissionState.Prepared) }) {
                Text(text = "Allow background running")
            }
        }
        // Requires notifications and overlay to be Granted first, so the three system screens open
        // one at a time in this order; the intent opens the general battery optimization list, not
        // this app's entry.
        LaunchedEffect(
            storagePermission,
            notificationPermission,
            overlayPermission,
            batteryOptimizationPermission
        ) {
            if ((storagePermission == PermissionState.Granted || notificationPermission == PermissionState.Granted)
                && overlayPermission == PermissionState.Granted
                && batteryOptimizationPermission == PermissionState.Prepared
            ) {
                batteryOptimizationPermissionLauncher.launch(
                    Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS)
                )
            }
        }

        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top, // 화면 상단 정렬
            horizontalAlignment = Alignment.Start  // 왼쪽 정렬
        ) {
            // 요청할 권한 수와 현재 단계
            val permissionCount = if (AppState.instance != null) 2 else 3
            // The step is 1 until a notification state is Granted, then 2, plus 1 once overlay is
            // Granted; the battery step never raises it. Example: with AppState.instance null the
            // total is 3, so notifications and overlay granted reads Permissions 3 of 3; with an
            // instance the total is 2, and step 3 hides the label through showProgress.
            var currentStep =
                if (storagePermission != PermissionState.Granted && notificationPermission != PermissionState.Granted) 1
                else 2
            if (overlayPermission == PermissionState.Granted) {
                currentStep++
            }
            val showProgress = currentStep <= permissionCount
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 0.dp, top = 16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(id = R.mipmap.airserve),
                    contentDescription = "launcher icon",
                    contentScale = ContentScale.Crop,
                    modifier = Modifier
                        .size(20.dp)
                )
                Text(
                    text = stringResource(id = R.string.app_name),
                    modifier = Modifier
                        .padding(
                            start = 8.dp
                        ), // 텍스트 좌측 여백 설정
                    color = Color.White,
                    fontSize = 18.sp // 텍스트 크기 설정
                )
                if (showProgress) {
                    Text(
                        text = "Permissions $currentStep of $permissionCount",
                        modifier = Modifier
                            .padding(
                                start = 12.dp
                            ),
                        color = Color.Gray,
                        fontSize = 15.sp
                    )
                }
            }
        }

        // Finishes without a button when setup is already completed and every state is Granted;
        // for a returning user whose states all start Granted, this fires on first composition.
        LaunchedEffect(
            storagePermission,
            notificationPermission,
            overlayPermission,
            batteryOptimizationPermission
        ) {
            if (setupCompleted
                && (storagePermission == PermissionState.Granted || notificationPermission == PermissionState.Granted)
                && overlayPermission == PermissionState.Granted
                && batteryOptimizationPermission == PermissionState.Granted
            ) {
                finish()
            }
        }
        // Uses the opposite setupCompleted condition to the effect above, so only one of the two
        // exit routes can apply for a given settings value.
        AnimatedVisibility(
            visible = !setupCompleted
                    && (storagePermission == PermissionState.Granted || notificationPermission == PermissionState.Granted)
                    && overlayPermission == PermissionState.Granted
                    && batteryOptimizationPermission == PermissionState.Granted,
            enter = fadeIn(animationSpec = tween(200)) + scaleIn(animationSpec = tween(200)),
            exit = fadeOut(animationSpec = tween(200)) + scaleOut(animationSpec = tween(200))
        ) {
            Button(onClick = {
                coroutineScope.launch {
                    finish()
                }
            }) {
                Text(text = "Start")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called on every creation, including recreation after a configuration change, before any
        // content is set.
        AppInitializer.getInstance().initialize()
        // setContent runs in a coroutine tied to the activity's lifecycle, which is cancelled if
        // the activity is destroyed first.
        lifecycleScope.launch {
            setContent {
                DelayedFadeInContent()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Each return from the settings screens opened above also resumes the activity, so the
        // screen is logged and flushed on every such return as well as on first show.
        Loggers.eventLogger.logScreen(TAG)
        EventLogger.flush()
    }

}
