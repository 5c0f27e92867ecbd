/*
 * Gathers image URIs from a launch intent (one file, a multi-selection, one folder or a folder
 * tree), sizes a pixel limit from the device's RAM and hosts a pager with file-list and conversion
 * pages. A background StateRestorer starts near the end of onCreate. Decode progress then comes
 * back through updateItem on the UI thread, which moves loadingState from NOT_STARTED through
 * LOADING to LOADED. selectFile stores selectedItem and refreshes whichever pager fragments are
 * attached. Saved state always holds the conversion plan, and holds the list, selection and pager
 * page only once loading has passed LOADING.
 */
package com.draviren.imageconverter.activity

import android.app.ActivityManager
import android.net.Uri
import android.os.Bundle
import android.util.Log
import androidx.activity.addCallback
import androidx.activity.DispatchRunnable
import app.callbacks.AdLoadCallback
import app.callbacks.FileDecodeLoop
import app.callbacks.StateRestorer
import com.draviren.imageconverter.databinding.ActivityConvertBinding
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.interstitial.InterstitialAd
import kotlin.jvm.internal.Ref
import app.conversion.ConversionFragment
import app.conversion.FileListFragment
import app.convert.ConversionData
import app.convert.ConversionPlan
import app.convert.CropData
import app.convert.FileItem
import app.convert.LimitChecker
import convert.LoadingState
import androidx.appcompat.app.AppCompatActivity
import mime.MimeTypes
import pager.ConvertPagerAdapter
import app.files.FileExistenceChecker
import app.imageconvert.task.TranscoderPool

class ConvertActivity : AppCompatActivity() {

	lateinit var binding: ActivityConvertBinding
	private val adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"
	@JvmField var interstitialAd: InterstitialAd? = null
	@JvmField val fileUris = ArrayList<Uri>()
	@JvmField var fileList = ArrayList<FileItem>(0)
	@JvmField var selectedItem: Pair<Int, FileItem>? = null
	lateinit var transcoder: TranscoderPool
	lateinit var limits: LimitChecker
	@JvmField var hasAnimated = false
	lateinit var converterData: ConversionPlan
	/**
	 * processedCount counts updateItem calls in the first pass and failedCount counts those in the
	 * second; updateItem compares each against fileList.size.
	 */
	@JvmField var processedCount = 0
	@JvmField var failedCount = 0
	@JvmField var loadingState = LoadingState.NOT_STARTED

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		binding = ActivityConvertBinding.inflate(layoutInflater)
		setContentView(binding.root)
		binding.viewPager.offscreenPageLimit = 2
		binding.viewPager.adapter = ConvertPagerAdapter(this)
		// A missing type extra gives -1, which matches no branch, so fileUris stays empty and
		// initSelectedFile stays false.
		val type = intent.getIntExtra("type", -1)
		fileUris.clear()
		var initSelectedFile = false
		val intent = intent
		when (type) {
			MODE_SINGLE_FILE -> {
				fileUris.add(intent.data!!)
				initSelectedFile = true
			}
			1 -> {
				val clip = intent.clipData
				// Without clipData nothing is added and initSelectedFile stays false.
				if (clip != null) {
					for (i in 0 until clip.itemCount) {
						fileUris.add(clip.getItemAt(i).uri)
					}
					initSelectedFile = true
				}
			}
			2 -> {
				var t = System.currentTimeMillis()
				val file = FileExistenceChecker(this, intent.data!!)
				for (f: FileExistenceChecker in file.files) {
					if (!f.isDirectory) {
						// Takes everything after the last dot, so "photo.JPG" gives "JPG", and a
						// name with no dot is used whole; only extensions MimeTypes recognizes are
						// kept, and subfolders are skipped at this level.
						val ext = f.title.substringAfterLast(".")
						if (MimeTypes.fromExtension(ext) != null) fileUris.add(f.uri)
					}
				}
				t = System.currentTimeMillis() - t
				Log.d("AppLog", "Open folder finished for $t ms")
				initSelectedFile = true
			}
			3 -> {
				var t = System.currentTimeMillis()
				val file = FileExistenceChecker(this, intent.data!!)
				collectImageUris(file)
				t = System.currentTimeMillis() - t
				Log.d("AppLog", "Open folder recursively finished for $t ms")
				initSelectedFile = true
			}
		}
		val manager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
		val totalMemory = ActivityManager.MemoryInfo().apply { manager.getMemoryInfo(this) }.totalMem
		// Byte budget for images, scaled by the device's total RAM
		val factor = when {
			// Thresholds are in bytes and the first match wins: 3,500,000,000 bytes fails the
			// first three checks and takes 0x400_0000.
			totalMemory < 1_000_000_000L -> 0x100_0000
			totalMemory < 2_000_000_000L -> 0x190_0000
			totalMemory < 3_000_000_000L -> 0x314_6190
			totalMemory < 4_000_000_000L -> 0x400_0000
			totalMemory < 6_000_000_000L -> 0x640_0000
			totalMemory < 8_000_000_000L -> 0x900_0000
			totalMemory < 12_000_000_000L -> 0xc40_0000
			totalMemory < 16_000_000_000L -> 0x1000_0000
			else -> 0x1900_0000
		}
		limits = LimitChecker()
		limits.estimate = totalMemory
		limits.maxPixels = factor
		transcoder = TranscoderPool()
		converterData = ConversionPlan(ArrayList<ConversionData>(), ArrayList<CropData>(), -1)
		converterData.version = fileUris.size
		// StateRestorer runs off the UI thread with the saved bundle and initSelectedFile, which
		// is true for every handled launch type except a multi-selection without clipData.
		Thread(StateRestorer(savedInstanceState, this, initSelectedFile)).start()
		onBackPressedDispatcher.addCallback {
			// Back moves the pager one page left and finishes the activity only from the first
			// page.
			if (binding.viewPager.currentItem > 0) binding.viewPager.currentItem -= 1
			else finish()
		}
		loadInterstitialAd()
	}

	override fun onDestroy() {
		super.onDestroy()
		Thread(DispatchRunnable(9, this)).start()
	}

	private fun collectImageUris(file: FileExistenceChecker) {
		for (f: FileExistenceChecker in file.files) {
			// Depth-first, so each subfolder is walked fully before the next entry of its parent.
			if (f.isDirectory) collectImageUris(f)
			else {
				val ext = f.title.substringAfterLast(".")
				if (MimeTypes.fromExtension(ext) != null) fileUris.add(f.uri)
			}
		}
	}

	override fun onPause() {
		super.onPause()
		// All fragments are removed only on a configuration change, each in its own committed
		// transaction.
		if (isChangingConfigurations) {
			val fm = supportFragmentManager
			for (f in fm.fragments) fm.beginTransaction().remove(f).commit()
		}
	}

	override fun onSaveInstanceState(outState: Bundle) {
		super.onSaveInstanceState(outState)
		outState.putParcelable("converterData", converterData)
		// The file list is only worth saving once loading has gone past LOADING
		if (loadingState > LoadingState.LOADING) {
			outState.putInt("loadingState", loadingState.ordinal)
			outState.putParcelableArrayList("fileList", fileList)
			// -1 stands for no selection.
			outState.putInt("selectedIndex", selectedItem?.first ?: -1)
			outState.putInt("pagerPos", binding.viewPager.currentItem)
		}
	}

	/**
	 * Runs once per file per pass: with three files, three calls in NOT_STARTED bring
	 * processedCount to 3, switch to LOADING and start FileDecodeLoop; three more calls bring
	 * failedCount to 3 and set LOADED. The item is replaced and its row refreshed in both passes.
	 */
	fun updateItem(index: Int, fileList: ArrayList<FileItem>, uri: Uri, name: String, size: Long, mime: String?) = runOnUiThread {
		fileList[index] = FileItem(uri, name, size, mime)
		val f = supportFragmentManager.findFragmentByTag("f0") as? FileListFragment
		f?.refreshItem(index)
		// A failed file counts toward the end of its pass as a decoded one does.
		if (loadingState == LoadingState.NOT_STARTED) {
			if (++processedCount == fileList.size) {
				loadingState = LoadingState.LOADING
				failedCount = 0
				Thread(FileDecodeLoop(Ref.IntRef(), this, 0)).start()
			}
		} else if (++failedCount == fileList.size) loadingState = LoadingState.LOADED
	}

	fun selectFile(index: Int) {
		// The previous index is read first so its row can be redrawn unselected; the list and
		// conversion fragments are each skipped when no fragment has their tag.
		val lastIndex = selectedItem?.first
		selectedItem = Pair(index, fileList[index])
		val f = supportFragmentManager.findFragmentByTag("f0") as? FileListFragment
		if (f != null) {
			if (lastIndex != null) f.refreshItem(lastIndex)
			f.refreshItem(selectedItem!!.first)
		}
		val conversion = supportFragmentManager.findFragmentByTag("f1") as? ConversionFragment
		if (conversion != null) {
			conversion.bindSelection(selectedItem!!.first, selectedItem!!.second)
		}
	}

	fun loadInterstitialAd() {
		// With ads disabled nothing is requested; otherwise the load result goes to
		// AdLoadCallback.
		if (!MainActivity.adsEnabled) return
		val options = AdRequest.Builder()
		val request = options.build()
		val callback = AdLoadCallback(this)
		InterstitialAd.load(this, adUnitId, request, callback)
	}

	companion object {
		/**
		 * Launch type 0 takes the single URI from intent.data; types 1 to 3 are matched by literal
		 * values in onCreate.
		 */
		const val MODE_SINGLE_FILE = 0
	}
}
