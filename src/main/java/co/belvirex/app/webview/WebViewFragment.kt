/*
 * Hosts a WebView that loads the URL given in the fragment arguments, shows a progress bar while
 * pages load, and answers page requests for camera access. When a page asks for access, the chrome
 * client stores the request and grants video capture at once if the app already holds the camera
 * permission; otherwise it asks the user, and onRequestPermissionsResult settles the stored
 * request. onDestroy clears all web storage and cookies.
 */
package co.belvirex.app.webview

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.PermissionRequest
import android.webkit.WebChromeClient
import android.webkit.WebStorage
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

import androidx.core.content.ContextCompat

import co.belvirex.app.modules.base.BaseFragment
import co.belvirex.app.utils.extensions.gone
import co.belvirex.app.utils.extensions.visible

open class WebViewFragment : BaseFragment() {
	/**
	 * Carries the pending page request from onPermissionRequest to onRequestPermissionsResult, so
	 * it must be set by the first before the second reads it; a newer request replaces an
	 * unanswered one.
	 */
	private lateinit var permissionRequest: PermissionRequest

	/**
	 * Read from the arguments on each access, so it is null when nothing was stored under URL_KEY.
	 */
	private val url: String?
		get() = arguments?.getString(URL_KEY)

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		return inflater.inflate(R.layout.fragment_webview, container, false)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		setupView()
	}

	override fun onDestroy() {
		super.onDestroy()
		// When removing the view utilizing the local storage, we make sure to delete the user's data.
		WebStorage.getInstance().deleteAllData()
		CookieManager.getInstance().removeAllCookies {}
	}

	override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
		when (requestCode) {
			CAMERA_ACCESS_REQUEST_CODE -> {
				// A refused permission denies the pending web request, so the page isn't left
				// waiting. A cancelled permission dialog delivers an empty result, and the request
				// is then left unanswered.
				if (grantResults.isNotEmpty()) {
					// Only the first result is checked, since the camera is the only permission
					// requested.
					val item = grantResults.firstOrNull()
					if (item == PackageManager.PERMISSION_GRANTED) {
						openCamera(permissionRequest)
					} else {
						permissionRequest.deny()
					}
				}
			}
		}
	}

	private fun setupView() {
		view!!.findViewById<ProgressBar>(R.id.progressIndicator)?.visible()
		view!!.findViewById<WebView>(R.id.webView).webChromeClient = object : WebChromeClient() {

			override fun onPermissionRequest(request: PermissionRequest) {
				permissionRequest = request
				if (hasCameraPermission()) {
					openCamera(permissionRequest)
				} else {
					requestPermissions(arrayOf(Manifest.permission.CAMERA), CAMERA_ACCESS_REQUEST_CODE)
				}
			}
		}
		view!!.findViewById<WebView>(R.id.webView).webViewClient = object : WebViewClient() {
			override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
				this@WebViewFragment.onPageStarted(url)
				// Shown again on every page start and hidden on finish, so each navigation shows
				// its own loading state.
				this@WebViewFragment.view?.findViewById<ProgressBar>(R.id.progressIndicator)?.visible()
				super.onPageStarted(view, url, favicon)
			}

			override fun onPageFinished(view: WebView?, url: String?) {
				this@WebViewFragment.view?.findViewById<ProgressBar>(R.id.progressIndicator)?.gone()
				super.onPageFinished(view, url)
			}
		}
		view!!.findViewById<WebView>(R.id.webView).settings.apply {
			javaScriptEnabled = true
			builtInZoomControls = true
			loadWithOverviewMode = true
			useWideViewPort = true
			displayZoomControls = false
			domStorageEnabled = true
		}

		// With no URL, or no WebView to load it into, the hosting activity is finished instead of
		// showing an empty page.
		url?.let { url ->
			view!!.findViewById<WebView>(R.id.webView)?.loadUrl(url)
				?: run { baseActivity?.finish() }
		} ?: baseActivity?.finish()
	}

	/**
	 * Returns false when there is no activity or context, which leads to a permission prompt.
	 */
	private fun hasCameraPermission() = baseActivity?.baseContext?.let {
		ContextCompat.checkSelfPermission(it, Manifest.permission.CAMERA) ==
				PackageManager.PERMISSION_GRANTED
	} ?: false

	/**
	 * Grants only video capture; a request for audio and video gets just video, and a request for
	 * audio alone is denied.
	 */
	private fun openCamera(request: PermissionRequest) {
		val allowedPermission = request.resources
			.filter { it == PermissionRequest.RESOURCE_VIDEO_CAPTURE }
			.toTypedArray()
		if (allowedPermission.isNotEmpty()) {
			request.grant(allowedPermission)
		} else {
			request.deny()
		}
	}

	/**
	 * Hook for subclasses, called on each page start before the progress bar is shown; it does
	 * nothing by default.
	 */
	open fun onPageStarted(url: String?) {}

	companion object {
		const val URL_KEY = "url"

		// Request code used when asking for the camera permission
		private const val CAMERA_ACCESS_REQUEST_CODE = 1

		fun newInstance(url: String): WebViewFragment {
			val arguments = Bundle()
			arguments.putString(URL_KEY, url)
			return WebViewFragment().apply { this.arguments = arguments }
		}
	}
}
