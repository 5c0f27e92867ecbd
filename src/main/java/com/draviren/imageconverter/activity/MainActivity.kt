/*
 * Builds the main screen and connects its buttons, document pickers, native ad card and billing.
 * In onCreate the view binding is inflated and six buttons get MainButtonClickListener with
 * indices 0–5; the constructor registers five launchers whose results go to ActivityResultHandler
 * by index. openFiles and openFolder choose the launcher that matches the requested mode.
 * setAdsEnabled either clears the ad card, reuses a cached NativeAd younger than 180000 ms, or
 * starts a new load, and bindNativeAd fills the ad view. The companion holds the cached ad, its
 * load time and the ads flag, which are shared across instances.
 */
package com.draviren.imageconverter.activity

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.RemoteException
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.TypedExtras
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.lifecycle.StorageSettings
import com.android.billingclient.api.Purchase
import com.draviren.imageconverter.R
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.gms.internal.ads.bh
import com.google.android.gms.internal.ads.qs
import com.google.android.gms.internal.ads.ti
import com.google.android.gms.internal.ads.tn
import app.callbacks.ActivityResultHandler
import app.callbacks.InterstitialCloseListener as AdEventListener
import app.callbacks.BillingResultHandler
import app.callbacks.MainButtonClickListener
import app.callbacks.OpenTreeDialogListener
import billing.AcknowledgeParams
import billing.BillingHelper
import app.listeners.NativeAdListener
import n3.d_2
import databinding.ActivityMainBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MainActivity : AppCompatActivity()
{
	/**
	 * Assigned in onCreate; getBinding and setAdsEnabled throw if called before that, because the
	 * lateinit property is still uninitialized.
	 */
	private lateinit var binding: ActivityMainBinding; fun getBinding() = binding
	/**
	 * Null until onCreate creates it, so acknowledgePurchase's safe call does nothing while it is
	 * null.
	 */
	@JvmField var billingHelper: BillingHelper? = null

	private val adUnitId = "ca-app-pub-0000000000000000/0000000000"

	companion object
	{
		// Kept in the companion so a loaded ad outlives a single activity instance;
		// setAdsEnabled(false) and onDestroy call a() on it and then clear it.
		@JvmField var nativeAdData: NativeAd? = null
		// A cached ad is reused only while lastAdLoadTime + 180000 is later than now; for example,
		// an ad loaded at t=1000000 is reused until t=1180000.
		var lastAdLoadTime = 0L
		var adsEnabled = false

		// Reads purchase.c as JSON. A missing acknowledged key defaults to true, so such a
		// purchase is not acknowledged here. The token falls back from token to purchaseToken, and
		// the helper call runs on Dispatchers.IO.
		suspend fun acknowledgePurchase(context: MainActivity, purchase: Purchase)
		{
			val jsonObject = purchase.c
			val isAcknowledged = jsonObject.optBoolean("acknowledged", true)
			if(!isAcknowledged)
			{
				val acknowledgeParams = AcknowledgeParams(0)
				acknowledgeParams.token = jsonObject.optString("token", jsonObject.optString("purchaseToken"))
				withContext(Dispatchers.IO)
				{
					context.billingHelper?.acknowledgePurchase(acknowledgeParams)
				}
			}
		}
	}

	// Activity results callbacks
	private val singleFileLauncher: ActivityResultLauncher<Intent>
	private val multipleFilesLauncher: ActivityResultLauncher<Intent>
	private val folderLauncher: ActivityResultLauncher<Intent>
	private val recursiveFolderLauncher: ActivityResultLauncher<Intent>
	/**
	 * Public so other classes can launch it; its results go to ActivityResultHandler with index 1.
	 */
	@JvmField val permissionLauncher: ActivityResultLauncher<Intent>

	@JvmField val pendingValues = HashMap<String, Any>()
	/**
	 * Disabling hides the ad card and the buy-pro button and releases the cached ad. Enabling
	 * shows buy-pro, inflates a fresh native_ad view into the card, and then either binds the
	 * cached ad or requests a new one.
	 */
	fun setAdsEnabled(value: Boolean)
	{
		adsEnabled = value
		if(!value)
		{
			if(binding.cardAds.isVisible)
			{
				binding.cardAds.removeAllViews()
				binding.cardAds.isVisible = false
			}
			binding.btnBuyPro.isVisible = false
			// a() is called before the reference is cleared, so the companion never holds an ad
			// that was released.
			nativeAdData?.a()
			nativeAdData = null
			return
		}

		binding.btnBuyPro.isVisible = true

		val adView = LayoutInflater.from(this).inflate(R.layout.native_ad, null) as NativeAdView
		binding.cardAds.removeAllViews()
		binding.cardAds.addView(adView)

		// When no ad is cached or the 180000 ms window has passed, execution falls through to
		// building a new loader.
		if(nativeAdData != null && (lastAdLoadTime + 180000) > System.currentTimeMillis())
		{
			bindNativeAd(nativeAdData!!, adView)
			return
		}

		val adLoaderBuilder = d_2(this, adUnitId)
		val loaderService = adLoaderBuilder.b
		// The listener receives adView so a loaded ad can be bound into the view already placed in
		// the card.
		val adLoadedListener = NativeAdListener(this, 1, adView)
		try
		{
			loaderService.Y0(ti(1, adLoadedListener))
		}
		catch(e: RemoteException)
		{
			// The RemoteException is logged and swallowed, so the method still goes on to build
			// and start the loader.
			qs.h("Failed to add google native ad listener", e)
		}

		adLoaderBuilder.b(AdEventListener(this))

		try
		{
			loaderService.y2(bh(4, false, -1, false, 1, null, false, 0, 0, false, 0))
		}
		catch(e: RemoteException)
		{
			qs.h("Failed to specify native ad options", e)
		}

		// The request is sent only after the listener and options are set on the builder.
		val adLoader = adLoaderBuilder.a()
		val adRequestBuilder = AdRequest.Builder()
		adLoader.a(adRequestBuilder.build())
	}

	/**
	 * Each optional asset whose value is null is hidden. Body, call-to-action, price, store, stars
	 * and advertiser use INVISIBLE, which keeps their layout space, while a missing icon uses
	 * GONE.
	 */
	fun bindNativeAd(nativeAd: NativeAd, adView: NativeAdView)
	{
		// These assignments must come first, because every later step writes through these
		// properties; an id missing from the layout gives null, which turns the safe calls into
		// no-ops.
		adView.mediaView = adView.findViewById(R.id.ad_media)
		adView.headlineView = adView.findViewById(R.id.ad_headline)
		adView.bodyView = adView.findViewById(R.id.ad_body)
		adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
		adView.iconView = adView.findViewById(R.id.ad_app_icon)
		adView.priceView = adView.findViewById(R.id.ad_price)
		adView.starRatingView = adView.findViewById(R.id.ad_stars)
		adView.storeView = adView.findViewById(R.id.ad_store)
		adView.advertiserView = adView.findViewById(R.id.ad_advertiser)

		(adView.headlineView as? TextView)?.text = try { (nativeAd as tn).a.q() } catch(e: RemoteException) { qs.e("", e); null }

		// Optional assets are hidden when they are missing.

		nativeAd.c()?.let {
			adView.mediaView?.let { view ->
				view.setMediaContent(nativeAd.c())
			}
		}

		if(nativeAd.b() == null)
			adView.bodyView?.visibility = View.INVISIBLE
		else
		{
			adView.bodyView?.visibility = View.VISIBLE
			(adView.bodyView as? TextView)?.text = nativeAd.b()
		}

		val adImpl = nativeAd as tn
		val adInfo = adImpl.a

		// Each getter that can throw RemoteException is wrapped so a failure logs and yields null,
		// which then takes the hidden branch.
		val callToAction = try { adInfo.u() } catch(e: RemoteException) { qs.e("", e); null }
		if(callToAction == null)
			adView.callToActionView?.visibility = View.INVISIBLE
		else
		{
			adView.callToActionView?.visibility = View.VISIBLE
			(adView.callToActionView as? Button)?.text = try { adInfo.u() } catch(e: RemoteException) { qs.e("", e); null }
		}

		val icon = adImpl.c
		if(icon == null)
			adView.iconView?.visibility = View.GONE
		else
		{
			(adView.iconView as? ImageView)?.setImageDrawable(icon.b)
			adView.iconView?.visibility = View.VISIBLE
		}

		val price = try { adInfo.A() } catch(e: RemoteException) { qs.e("", e); null }
		if(price == null)
			adView.priceView?.visibility = View.INVISIBLE
		else
		{
			adView.priceView?.visibility = View.VISIBLE
			(adView.priceView as? TextView)?.text = try { adInfo.A() } catch(e: RemoteException) { qs.e("", e); null }
		}

		val store = try { adInfo.E() } catch(e: RemoteException) { qs.e("", e); null }
		if(store == null)
			adView.storeView?.visibility = View.INVISIBLE
		else
		{
			adView.storeView?.visibility = View.VISIBLE
			(adView.storeView as? TextView)?.text = try { adInfo.E() } catch(e: RemoteException) { qs.e("", e); null }
		}

		if(nativeAd.d() == null)
			adView.starRatingView?.visibility = View.INVISIBLE
		else
		{
			(adView.starRatingView as? RatingBar)?.rating = nativeAd.d().toFloat()
			adView.starRatingView?.visibility = View.VISIBLE
		}

		val advertiser = try { adInfo.l() } catch(e: RemoteException) { qs.e("", e); null }
		if(advertiser == null)
			adView.advertiserView?.visibility = View.INVISIBLE
		else
		{
			(adView.advertiserView as? TextView)?.text = try { adInfo.l() } catch(e: RemoteException) { qs.e("", e); null }
			adView.advertiserView?.visibility = View.VISIBLE
		}

		// Hand the ad to its view once the view is populated.
		adView.setNativeAd(nativeAd)
	}

	fun openFiles(multiple: Boolean)
	{
		val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
		intent.type = "*/*"
		try
		{
			if(multiple)
			{
				intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
				multipleFilesLauncher.launch(intent)
			}
			else
				singleFileLauncher.launch(intent)
		}
		catch(e: ActivityNotFoundException)
		{
			// ActivityNotFoundException means no app handles the intent, so a long toast is shown
			// instead of letting the exception propagate.
			Toast.makeText(this, R.string.activity_not_found, Toast.LENGTH_LONG).show()
		}
	}

	/**
	 * Both modes send the same ACTION_OPEN_DOCUMENT_TREE intent, so they differ only in which
	 * handler gets the result: index 4 when recursive, 3 otherwise.
	 */
	fun openFolder(recursive: Boolean)
	{
		val intent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
		try
		{
			if(recursive)
				recursiveFolderLauncher.launch(intent)
			else
				folderLauncher.launch(intent)
		}
		catch(e: ActivityNotFoundException)
		{
			Toast.makeText(this, R.string.activity_not_found, Toast.LENGTH_LONG).show()
		}
	}

	/**
	 * Registration runs during construction, before the activity is started, which
	 * registerForActivityResult requires. Indices 0–4 select how ActivityResultHandler treats each
	 * launcher's result.
	 */
	init
	{
		singleFileLauncher = registerForActivityResult(StartActivityForResult(), ActivityResultHandler(this, 0))
		permissionLauncher = registerForActivityResult(StartActivityForResult(), ActivityResultHandler(this, 1))
		multipleFilesLauncher = registerForActivityResult(StartActivityForResult(), ActivityResultHandler(this, 2))
		folderLauncher = registerForActivityResult(StartActivityForResult(), ActivityResultHandler(this, 3))
		recursiveFolderLauncher = registerForActivityResult(StartActivityForResult(), ActivityResultHandler(this, 4))
	}

	/**
	 * The binding is inflated and set as content first because every later step reads from it.
	 */
	override fun onCreate(savedInstanceState: Bundle?)
	{
		super.onCreate(savedInstanceState)
		binding = ActivityMainBinding.inflate(layoutInflater)
		setContentView(binding.root)

		// On Tiramisu and later the overload taking TypedExtras.emptyPackageInfoFlags() is used; older releases take int flags
		// 0, which is why the deprecation warning is suppressed.
		binding.version.text = @Suppress("DEPRECATION") getString(R.string.format_version, if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) packageManager.getPackageInfo(packageName, TypedExtras.emptyPackageInfoFlags()).versionName else packageManager.getPackageInfo(packageName, 0).versionName)

		// All six buttons share MainButtonClickListener, and each one is told apart only by its
		// index.
		binding.btnOpenFile.setOnClickListener(MainButtonClickListener(this, 0))
		binding.btnOpenFiles.setOnClickListener(MainButtonClickListener(this, 1))
		binding.btnOpenFolder.setOnClickListener(MainButtonClickListener(this, 2))
		binding.btnOpenFolderRecursively.setOnClickListener(MainButtonClickListener(this, 3))
		binding.btnOpenSettings.setOnClickListener(MainButtonClickListener(this, 4))
		binding.btnBuyPro.setOnClickListener(MainButtonClickListener(this, 5))

		// When StorageSettings.getOutputUri returns null, the user is prompted with the out_folder_sel dialog at
		// startup.
		if(StorageSettings.getOutputUri(this) == null)
		{
			val dialogBuilder = AlertDialog.Builder(this)
			dialogBuilder.setTitle(R.string.out_folder_sel)
			dialogBuilder.setMessage(R.string.out_folder_sel_msg)
			// The OK press is delegated to OpenTreeDialogListener with index 1.
			dialogBuilder.setPositiveButton(R.string.ok, OpenTreeDialogListener(this, 1))
			dialogBuilder.create().show()
		}

		// Index 5 is not used by any launcher and goes to BillingHelper. startConnection is called
		// immediately, so billing connects as the screen is created.
		val handler = ActivityResultHandler(this, 5)
		billingHelper = BillingHelper(this, handler).apply {
			startConnection(BillingResultHandler(this@MainActivity))
		}
	}

	/**
	 * Clearing the shared ad means the next instance's setAdsEnabled(true) finds no cached ad and
	 * starts a fresh load.
	 */
	override fun onDestroy()
	{
		super.onDestroy()
		nativeAdData?.a()
		nativeAdData = null
	}
}
