/*
 * Runs a soft keyboard whose keys draw in a chosen decorative font, with a strip of font styles
 * above the keys that can expand into a four-column grid. The service inflates its layout on every
 * input start and asks a presenter for styles. When they arrive, it adds the normal style at the
 * front and binds the strip. Picking a style stores its position and id in SharePrefs and sets
 * FontData's current font, which the key view redraws with. Key presses go to the current input
 * connection, with an extra cursor step for upside-down fonts. SharePrefs also holds the state for
 * a rating panel and for a lock overlay over locked styles, which the load, click and selection
 * paths share.
 */
package com.veltarex.fontsnow.service

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.inputmethodservice.InputMethodService
import android.inputmethodservice.Keyboard
import android.inputmethodservice.KeyboardView
import android.text.InputType
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TableRow
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.veltarex.fontsnow.FontsNowApp
import com.veltarex.fontsnow.R
import com.veltarex.fontsnow.data.local.FontDao
import com.veltarex.fontsnow.data.model.Letter
import com.veltarex.fontsnow.data.model.Style
import com.veltarex.fontsnow.presenter.ManagerFontContract
import com.veltarex.fontsnow.presenter.ManagerFontPresenter
import com.veltarex.fontsnow.ui.activity.FunctionActivity
import com.veltarex.fontsnow.ui.activity.MainActivity
import com.veltarex.fontsnow.ui.adapter.FontKeyboardAdapter
import com.veltarex.fontsnow.ui.customview.keyboard.FontData
import com.veltarex.fontsnow.ui.customview.keyboard.FontsKeyboard
import com.veltarex.fontsnow.ui.customview.keyboard.KeyboardViewFont
import com.veltarex.fontsnow.ui.customview.keyboard.SharedPreferenceProvider
import com.veltarex.fontsnow.util.DeviceUtils
import com.veltarex.fontsnow.util.FragmentTag
import com.veltarex.fontsnow.util.SharePrefs

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Serves as the input method, the key listener for its own key view, the click listener for every
 * control in the layout, and the view side of the font presenter contract.
 */
class KeyboardService : InputMethodService(), KeyboardView.OnKeyboardActionListener,
    View.OnClickListener, ManagerFontContract.View {

    val TAG: String = "KeyboardService"
    private lateinit var sharedPreferenceProvider: SharedPreferenceProvider
    private var mInputMethodManager: InputMethodManager? = null
    /**
     * Minutes that must pass, strictly more, after the rating panel was dismissed before it can
     * show again.
     */
    private var MAX_TIME_RATE: Int = 10
    private lateinit var mConstraintLayout: ConstraintLayout
    /**
     * Caps lock state. While true, the letter keyboard stays shifted after each shift tap and
     * after each cursor-based caps check.
     */
    private var isCaps = false
    lateinit var fontsKeyboard: FontsKeyboard
    /**
     * The layout onStartInput picked for the field. It is null until the first input starts, and
     * then the input view falls back to the letter keyboard.
     */
    private var currentKeyboard: Keyboard? = null
    private var mKeyboardViewFont: KeyboardViewFont? = null
    private var mKbSymbols: Keyboard? = null
    private var mkbSymbolsShift: Keyboard? = null
    private lateinit var recyclerViewFont: RecyclerView
    private lateinit var ratingBar: RatingBar
    private lateinit var frame_rate: FrameLayout
    private lateinit var buttonLockType: Button
    private lateinit var fontKeyboardAdapter: FontKeyboardAdapter
    private lateinit var ivShowStyle: ImageView
    private lateinit var tvMoreFonts: TextView
    private lateinit var tvShare: TextView
    private lateinit var tvCancel: TextView
    private lateinit var tvOk: TextView
    private lateinit var tvBack: TextView
    private lateinit var trShowMore: TableRow
    private lateinit var vLock: View
    /**
     * True while the style grid shows instead of the keys, so a style tap knows to switch the list
     * back to the horizontal strip.
     */
    private var isImage: Boolean = false
    /**
     * Character code 10, the newline, which onKey turns into an Enter key event just like the done
     * key.
     */
    private val KEY_ENTER = 10
    /**
     * Loaded from resources in onCreate. Until then it is empty and no code counts as a separator.
     */
    private var mWordSeparators: String = ""

    // Time of the last shift press, used to detect a double tap for caps lock
    private var lastShiftTime: Long = 0

    /**
     * The chosen position is stored and applied first, so the rating check and the lock check that
     * follow see the new selection. Passing 1 builds a horizontal layout manager to leave the
     * grid, while passing 0 keeps the strip's current one.
     */
    private val listener = object : AdapterView.OnItemClickListener {
        override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            selectFont(position)

            isUserRated(false)

            checkBlockFont(position)

            if (!isImage) {
                isShowListFont(true, 0)
            } else {
                isShowListFont(true, 1)
            }
        }
    }

    /**
     * Styles shown in the strip, with the normal style at index 0, so a stored position indexes
     * this list and not the presenter's list. It stays empty until the first load succeeds.
     */
    var listStyle: MutableList<Style> = mutableListOf()

    /**
     * Because the layout is rebuilt here, every input start also reloads the styles and resets the
     * selection count in onCreateInputView.
     */
    override fun onStartInputView(info: EditorInfo?, restarting: Boolean) {
        super.onStartInputView(info, restarting)
        // Rebuild the input view each time input starts.
        setInputView(onCreateInputView())
    }

    override fun onCreate() {
        super.onCreate()
        getSystemService(Context.INPUT_METHOD_SERVICE)?.let {
            mInputMethodManager = it as InputMethodManager
        }
        mWordSeparators = getString(R.string.word_separators)
        sharedPreferenceProvider = SharedPreferenceProvider(this)
        // FontData gets the context here, before any input view exists to draw keys with it.
        FontData.setContext(this)
    }

    /**
     * Looks up every control, sends their clicks to onClick and picks the key layout. The strip
     * stays empty until the presenter answers initFont. fontsKeyboard must already exist, which
     * holds because the framework runs onInitializeInterface before it creates the input view.
     */
    override fun onCreateInputView(): View? {
        mConstraintLayout = layoutInflater.inflate(R.layout.container_keyboard, null) as ConstraintLayout
        mKeyboardViewFont = mConstraintLayout.findViewById<KeyboardViewFont>(R.id.kb_view)
        recyclerViewFont = mConstraintLayout.findViewById<RecyclerView>(R.id.rl_view_font)
        buttonLockType = mConstraintLayout.findViewById<Button>(R.id.button_lock_type)
        tvBack = mConstraintLayout.findViewById<TextView>(R.id.tv_back)
        tvMoreFonts = mConstraintLayout.findViewById<TextView>(R.id.tv_more_fonts)
        tvShare = mConstraintLayout.findViewById<TextView>(R.id.tv_share)
        frame_rate = mConstraintLayout.findViewById<FrameLayout>(R.id.frame_rate)

        tvCancel = mConstraintLayout.findViewById<TextView>(R.id.tvCancel)
        tvOk = mConstraintLayout.findViewById<TextView>(R.id.tvOk)
        ratingBar = mConstraintLayout.findViewById<RatingBar>(R.id.rating_bar)
        ratingBar.setOnClickListener(this)
        tvCancel.setOnClickListener(this)
        tvOk.setOnClickListener(this)

        ivShowStyle = mConstraintLayout.findViewById<ImageView>(R.id.iv_show_style)
        vLock = mConstraintLayout.findViewById<View>(R.id.view_lock_type)
        mKeyboardViewFont?.setOnKeyboardActionListener(this)
        // The layout onStartInput chose for the field: letters, or symbols for number fields.
        mKeyboardViewFont?.keyboard = currentKeyboard ?: fontsKeyboard
        mKeyboardViewFont?.isPreviewEnabled = false

        trShowMore = mConstraintLayout.findViewById<TableRow>(R.id.tr_show_more)

        buttonLockType.setOnClickListener(this)
        ivShowStyle.setOnClickListener(this)
        tvMoreFonts.setOnClickListener(this)
        tvBack.setOnClickListener(this)
        tvShare.setOnClickListener(this)
        initFont()
        // Starts in strip mode with a fresh horizontal layout manager, since the recycler view was
        // just inflated.
        isShowListFont(true, 1)

        // Each rebuild resets the count that checkCountSelectFont compares against 5.
        SharePrefs.getInstance().put("COUNT_SELECT_FONT", 0)

        return mConstraintLayout
    }

    /**
     * Works out the minutes since the rating panel was last dismissed. With isRate false it goes
     * on to the time check; with true it does nothing.
     */
    private fun isUserRated(isRate: Boolean) {
        val timeDismissed = SharePrefs.getInstance().get("TIME_DISS_RATE", Long::class.java)
        val inMillis = System.currentTimeMillis() - timeDismissed
        val minute = TimeUnit.MILLISECONDS.toMinutes(inMillis).toInt()
        if (!isRate) {
            checkTimeDissRate(minute, inMillis)
        }
    }

    /**
     * Example: a dismissal 660000 ms ago gives 11 minutes, more than 10, so the selection count is
     * read next. A difference that is zero after truncation to Int also passes.
     */
    private fun checkTimeDissRate(minutes: Int, millis: Long) {
        // Exactly 10 minutes does not pass; the elapsed time must be strictly greater than
        // MAX_TIME_RATE.
        if (millis.toInt() == 0 || minutes > MAX_TIME_RATE){
            val countSelect = SharePrefs.getInstance().get("COUNT_SELECT_FONT", Int::class.java)
            checkCountSelectFont(countSelect)
        }
    }

    /**
     * Five or more counted selections are needed, so a count of 4 leaves the panel hidden.
     */
    private fun checkCountSelectFont(countSelect: Int) {
        if (countSelect >= 5) {
            showDialogRate()
        }
    }

    /**
     * Once USER_RATED is stored, the panel is hidden instead. Setting a null click listener still
     * marks the frame clickable, so taps on its background are consumed rather than reaching the
     * views beneath.
     */
    private fun showDialogRate() {
        val userRated = SharePrefs.getInstance().get("USER_RATED", Boolean::class.java)
        if (!userRated) {
            frame_rate.visibility = View.VISIBLE
            frame_rate.setOnClickListener(null)
        } else {
            frame_rate.visibility = View.GONE
        }
    }

    /**
     * Falls back to the normal style when the stored selection equals the stored KEY_DELETE
     * position, then sets KEY_DELETE to 0. When both are 0, the normal style is simply selected
     * again and the strip scrolls to the start.
     */
    private fun checkPositionDelete() {
        val keyDelete = SharePrefs.getInstance().get("KEY_DELETE", Int::class.java)
        val positionAdapter = SharePrefs.getInstance().get("POSITION_ADAPTER", Int::class.java)
        if (positionAdapter == keyDelete) {
            selectFont(0)
            recyclerViewFont.scrollToPosition(0)
            checkBlockFont(0)
            SharePrefs.getInstance().put("KEY_DELETE", 0)
        }
    }

    /**
     * Builds the three key layouts once per interface setup. onStartInput, modeChange and
     * handleShift then switch among them by identity.
     */
    override fun onInitializeInterface() {
        super.onInitializeInterface()
        mKbSymbols = Keyboard(this, R.xml.symbols)
        mkbSymbolsShift = Keyboard(this, R.xml.symbols_shift)
        fontsKeyboard = FontsKeyboard(this, R.xml.symbols_layout)
    }

    /**
     * The result arrives through onLoadStylesSuccess.
     */
    private fun initFont() {
        presenter.loadStyles("stylemain")
    }

    /**
     * Must not run before onLoadStylesSuccess has created the adapter, and position must index
     * listStyle. A style without an id leaves FontData's font unchanged but still stores the null
     * id. Redrawing all keys shows them in the new font at once.
     */
    private fun selectFont(position: Int) {
        SharePrefs.getInstance().put("POSITION_ADAPTER", position)
        listStyle[position].id?.let { FontData.setCurrentFont(it.toInt()) }
        SharePrefs.getInstance().put("STYLE_ID", listStyle[position].id)

        mKeyboardViewFont?.invalidateAllKeys()
        fontKeyboardAdapter.notifyDataSetChanged()

    }

    /**
     * A style is locked only when lockType is "Y" and the premium flag is not set. Before the
     * styles have loaded, nothing is locked.
     */
    private fun checkBlockFont(position: Int) {
        // The premium flag is read from a separate private preference file, not from SharePrefs.
        val prefs: SharedPreferences =
            getSharedPreferences("com.veltarex.fontsnow.PREF_STORAGE", Context.MODE_PRIVATE)
        if (listStyle.getOrNull(position)?.lockType == "Y" && !prefs.getBoolean("PREF_PREMIUM", false)) {
            isShowLockType(true)
        } else {
            isShowLockType(false)
        }
    }

    /**
     * Replaces the list and the adapter on every load, so the click listener is attached again to
     * each new adapter.
     */
    override fun onLoadStylesSuccess(styles: List<Style>) {
        // The strip is set on the main thread; the presenter calls back on an IO thread.
        GlobalScope.launch(Dispatchers.Main) {
            listStyle = styles.toMutableList()
            // Index 0 is the normal style, so presenter index i shows at strip position i + 1.
            listStyle.add(0, FontsNowApp.getStyleNormal())
            fontKeyboardAdapter = FontKeyboardAdapter(listStyle, applicationContext)
            recyclerViewFont.adapter = fontKeyboardAdapter
            fontKeyboardAdapter.setItemClick(listener)


            // A deleted selection falls back to the normal style first, so the lock follows the
            // position stored after that.
            checkPositionDelete()

            val positionAdapter =
                SharePrefs.getInstance().get("POSITION_ADAPTER", Int::class.java)

            // Applies the same lock rule as a tap, to the stored position after any fallback.
            checkBlockFont(positionAdapter)
        }
    }

    override fun onLoadLettersSuccess(letters: List<Letter>) {
        TODO("Not yet implemented")
    }

    override fun onLoadStyleSuccess(style: Style) {
        TODO("Not yet implemented")
    }

    override fun onError(message: String) {
        TODO("Not yet implemented")
    }

    /**
     * Each read builds a new ManagerFontPresenter bound to this view and the FontDao instance.
     * Assigned values are ignored.
     */
    override var presenter: ManagerFontContract.Presenter
        get() = ManagerFontPresenter(this, FontDao.getInstance(this))
        set(value) {
        }

    /**
     * Runs before onStartInputView, so the layout picked here is the one the rebuilt view shows.
     */
    override fun onStartInput(editorInfo: EditorInfo?, restarting: Boolean) {
        super.onStartInput(editorInfo, restarting)

        // The usage count rises only when more than USER_TIME_OUT has passed since the stored
        // date. For example, 10000 ms ago is greater than 7000 ms, so it counts. The date is
        // updated only when the count rises, so the gap is measured from the last counted start.
        // With no date stored yet, the first start counts.
        val currentMillis = System.currentTimeMillis()
        val lastUsedDate =
            sharedPreferenceProvider.getLastUsedDate()?.time ?: 0L
        val timeOutRange = currentMillis - lastUsedDate

        if (timeOutRange > USER_TIME_OUT) {
            sharedPreferenceProvider.setLastUsedDate(Date(System.currentTimeMillis()))
            val usedKeyboardCount = sharedPreferenceProvider.getUsedKeyboardCount()
            sharedPreferenceProvider.setUsedKeyboardCount(usedKeyboardCount + 1)
        }

        if (editorInfo != null) {
            // Only the class bits of inputType decide the layout; flags such as multi-line are
            // masked out.
            when (editorInfo.inputType and InputType.TYPE_MASK_CLASS) {
                InputType.TYPE_CLASS_TEXT -> {
                    currentKeyboard = fontsKeyboard
                    updateShiftKeyState(editorInfo)
                }
                InputType.TYPE_CLASS_NUMBER, InputType.TYPE_CLASS_DATETIME, InputType.TYPE_CLASS_PHONE -> {
                    currentKeyboard = mKbSymbols
                }
                else -> {
                    // For other classes, the shift state is computed while the letter keyboard is
                    // the choice, and then the symbols replace it.
                    currentKeyboard = fontsKeyboard
                    updateShiftKeyState(editorInfo)
                    currentKeyboard = mKbSymbols
                }
            }
            // updateShiftKeyState acts only when the key view currently holds the letter keyboard,
            // so this call changes nothing for the symbol layouts.
            updateShiftKeyState(editorInfo)
        }
    }

    /**
     * Shift turns on when caps lock is set or the editor reports a caps mode at the cursor; the
     * field's inputType is passed as the modes to check. Fields of TYPE_NULL skip the query.
     */
    private fun updateShiftKeyState(editorInfo: EditorInfo) {
        if (fontsKeyboard === mKeyboardViewFont?.keyboard) {
            var caps = 0
            val ei = currentInputEditorInfo
            if (ei != null && ei.inputType != InputType.TYPE_NULL) {
                caps = currentInputConnection.getCursorCapsMode(editorInfo.inputType)
            }
            fontsKeyboard.setShifted(isCaps || caps != 0)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Opening the grid hides the lock overlay so that it does not cover the grid.
            R.id.iv_show_style -> {
                isShowListFont(false, 0)
                isShowLockType(false)
            }
            R.id.tv_back -> {

                // Back runs the lock check again for the stored selection, whose overlay the grid
                // hid, and then returns to the strip.
                checkBlockFont(
                    SharePrefs.getInstance().get(
                        "POSITION_ADAPTER",
                        Int::class.java
                    )
                )
                isShowListFont(true, 1)

            }
            R.id.tv_more_fonts -> {
                showMoreFontFrg()
            }
            R.id.tv_share -> {
                // Shares by typing a fixed text into the field through onText, so an upside-down
                // font also moves the cursor.
                this.onText("Download Font Now tại https://play.google.com/store/apps/details?id=com.example.app")
            }
            R.id.button_lock_type -> {
                showIntroActivity()
            }
            R.id.rating_bar -> {
            }
            // Cancel stores the dismissal time and resets the count, so the panel needs more than
            // 10 minutes and a new count before it shows again.
            R.id.tvCancel -> {

                frame_rate.visibility = View.GONE
                SharePrefs.getInstance().put("TIME_DISS_RATE", System.currentTimeMillis())
                SharePrefs.getInstance().put("COUNT_SELECT_FONT", 0)

            }
            R.id.tvOk -> {

                // The rating is read before the panel hides; checkRating picks one of three
                // outcomes.
                checkRating()
                frame_rate.visibility = View.GONE
            }

        }
    }

    /**
     * Example: a rating of exactly 3 sends email, while 3.5 opens the store.
     */
    private fun checkRating() {
        // Ratings 1–3 send email, ratings above 3 open the store, and 0 counts as a dismissal,
        // which restarts the wait and the count. Any rating is remembered, so the prompt stays away.
        if (ratingBar.rating > 0) SharePrefs.getInstance().put("USER_RATED", true)
        if (ratingBar.rating > 0 && ratingBar.rating <= 3) {
            DeviceUtils.sendEmail(this)
        } else if (ratingBar.rating > 3) {
            DeviceUtils.rateApp(this)
        } else {
            SharePrefs.getInstance().put("TIME_DISS_RATE", System.currentTimeMillis())
            SharePrefs.getInstance().put("COUNT_SELECT_FONT", 0)
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required because the activity starts from a service, not from an
     * activity context. The extra carries the ADD_FONT_FRAGMENT tag value.
     */
    private fun showMoreFontFrg() {
        // Go to Main Activity
        val intent = Intent(this, MainActivity::class.java).apply {
            putExtra("com.veltarex.fontsnow.EXTRA_SETUP_FRAGMENT", FragmentTag.ADD_FONT_FRAGMENT.value)
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        startActivity(intent)
    }

    /**
     * Reached from the lock button, this uses the same launch pattern to open FunctionActivity
     * with the IN_APP_FRAGMENT tag value.
     */
    private fun showIntroActivity() {
        val intent = Intent(this, FunctionActivity::class.java).apply {
            putExtra("com.veltarex.fontsnow.EXTRA_SETUP_FRAGMENT", FragmentTag.IN_APP_FRAGMENT.value)
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        startActivity(intent)
    }

    /**
     * The button and the overlay always share one visibility. Setting a null click listener still
     * marks the overlay clickable, so touches on it are consumed rather than reaching the keys
     * beneath.
     */
    private fun isShowLockType(isLock: Boolean) {
        buttonLockType.visibility = if (isLock) View.VISIBLE else View.GONE
        vLock.visibility = if (isLock) View.VISIBLE else View.GONE
        if (isLock) {
            vLock.setOnClickListener(null)
        }
    }

    /**
     * With isShow true, the keys and the strip show. With false, the keys hide and the more row
     * and a four-column grid appear. Either way the list scrolls to the stored selection.
     */
    private fun isShowListFont(isShow: Boolean, layoutManager: Int) {
        ivShowStyle.visibility = if (isShow) View.VISIBLE else View.GONE
        trShowMore.visibility = if (isShow) View.GONE else View.VISIBLE
        mKeyboardViewFont?.visibility = if (isShow) View.VISIBLE else View.GONE
        if (isShow) {
            isImage = false

            if (layoutManager == 1) {
                recyclerViewFont.layoutManager = LinearLayoutManager(
                    this,
                    LinearLayoutManager.HORIZONTAL,
                    false
                )
            }


        } else {
            isImage = true
            recyclerViewFont.layoutManager = GridLayoutManager(this, 4)
        }
        val positionAdapter =
            SharePrefs.getInstance().get("POSITION_ADAPTER", Int::class.java)


        recyclerViewFont.scrollToPosition(positionAdapter)
    }

    /**
     * Without an input connection the key is dropped.
     */
    override fun onKey(primaryCode: Int, keyCodes: IntArray?) {
        val ic = currentInputConnection ?: return
        when (primaryCode) {
            Keyboard.KEYCODE_DELETE -> handleBackspace()
            Keyboard.KEYCODE_SHIFT -> handleShift()
            // KEYCODE_SEND and KEY_ENTER both send an Enter key event.
            KEYCODE_SEND -> keyDownUp(KeyEvent.KEYCODE_ENTER)
            FontsKeyboard.KEYCODE_LANGUAGE_SWITCH -> DeviceUtils.showOptionMethodKeyboard(applicationContext)
            Keyboard.KEYCODE_MODE_CHANGE -> modeChange()
            KEY_ENTER -> keyDownUp(KeyEvent.KEYCODE_ENTER)
            else -> {
                // With an upside-down font, each character is followed by a step left. Typing a
                // then b gives "ba" with the cursor before b, so the text grows leftward.
                ic.commitText(primaryCode.toChar().toString(), 1)
                if (FontData.getCurrentFont().isUpsideDown) {
                    ic.sendKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT))
                    ic.sendKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT))
                }
                // After a separator, shift is worked out again so the editor's caps mode can shift
                // the next letter.
                if (isWordSeparator(primaryCode)) {
                    updateShiftKeyState(editorInfo = currentInputEditorInfo)
                }
            }
        }


    }

    /**
     * Commits the whole text, and for an upside-down font steps the cursor left once, however long
     * the text is. Shift is then worked out again.
     */
    override fun onText(text: CharSequence?) {
        log("onText")
        val ic = currentInputConnection
        ic?.run {
            ic.commitText(text, 1)
            if (FontData.getCurrentFont().isUpsideDown) {
                currentInputConnection.sendKeyEvent(
                    KeyEvent(
                        KeyEvent.ACTION_DOWN,
                        KeyEvent.KEYCODE_DPAD_LEFT
                    )
                )
                currentInputConnection.sendKeyEvent(
                    KeyEvent(
                        KeyEvent.ACTION_UP,
                        KeyEvent.KEYCODE_DPAD_LEFT
                    )
                )
            }
            updateShiftKeyState(editorInfo = currentInputEditorInfo)
        }
    }

    /**
     * With an upside-down font the cursor sits before the last typed character, so stepping right
     * first makes delete remove that character. Example: "ba" with the cursor at 0 moves to 1, and
     * delete leaves "a".
     */
    private fun handleBackspace() {
        if (FontData.getCurrentFont().isUpsideDown) {
            currentInputConnection.sendKeyEvent(
                KeyEvent(
                    KeyEvent.ACTION_DOWN,
                    KeyEvent.KEYCODE_DPAD_RIGHT
                )
            )
            currentInputConnection.sendKeyEvent(
                KeyEvent(
                    KeyEvent.ACTION_UP,
                    KeyEvent.KEYCODE_DPAD_RIGHT
                )
            )
        }
        keyDownUp(KeyEvent.KEYCODE_DEL)
        updateShiftKeyState(editorInfo = currentInputEditorInfo)
    }

    /**
     * On letters, caps lock is updated first, then shift stays on while caps lock holds, or else
     * flips. Trace: one tap shifts; a second within 400 ms turns caps lock on and stays shifted; a
     * third turns it off and unshifts. On symbols, shift swaps between the two symbol pages and
     * keeps their shift flags equal.
     */
    private fun handleShift() {

        val keyboard = mKeyboardViewFont?.keyboard
        if (fontsKeyboard === keyboard) {
            checkToggleCapsLock()
            mKeyboardViewFont?.let { it.isShifted = isCaps || !it.isShifted }
        } else if (currentKeyboard === mKbSymbols) {
            mKbSymbols?.setShifted(true)
            setCurrentKeyboard(mkbSymbolsShift!!)
            mkbSymbolsShift?.setShifted(true)
        } else if (currentKeyboard === mkbSymbolsShift) {
            mKbSymbols?.setShifted(false)
            setCurrentKeyboard(mKbSymbols!!)
            mkbSymbolsShift?.setShifted(false)
        }


    }

    /**
     * A second tap within 400 ms toggles caps lock and resets the timer. While caps lock is on,
     * any tap turns it off. Example: with taps at 1000 and 1300 ms, 1000 + 400 > 1300, so caps
     * lock turns on.
     */
    private fun checkToggleCapsLock() {
        val now = System.currentTimeMillis()
        if (lastShiftTime + 400 > now || isCaps) {
            isCaps = !isCaps
            lastShiftTime = 0
        } else {
            lastShiftTime = now
        }
    }


    /**
     * Either symbol page returns to letters, and letters always go to the unshifted first symbol
     * page.
     */
    private fun modeChange() {
        val key: Keyboard = mKeyboardViewFont!!.keyboard
        if (key === mKbSymbols || key === mkbSymbolsShift) {
            setCurrentKeyboard(fontsKeyboard)
        } else {
            mKbSymbols!!.setShifted(false)
            setCurrentKeyboard(mKbSymbols!!)
        }
    }

    /**
     * Sets the field and the view together, so the identity checks in handleShift match what is
     * shown. The key view must exist.
     */
    private fun setCurrentKeyboard(keyboard: Keyboard) {
        currentKeyboard = keyboard
        mKeyboardViewFont!!.keyboard = keyboard
    }

    private fun keyDownUp(keyEventCode: Int) {
        currentInputConnection.sendKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, keyEventCode))
        currentInputConnection.sendKeyEvent(KeyEvent(KeyEvent.ACTION_UP, keyEventCode))
    }

    /**
     * Looks up the code's character in the separators string.
     */
    private fun isWordSeparator(primaryCode: Int): Boolean {
        return mWordSeparators.contains(primaryCode.toChar().toString())
    }

    private fun log(msg: String) {
        Log.d("FontsInputServiceKeyBoard", msg)
    }

    /**
     * Swipes and press events are only logged.
     */
    override fun swipeRight() {
        log("swipeRight")
    }

    override fun onPress(primaryCode: Int) {
        log("onPress")
    }

    override fun onRelease(primaryCode: Int) {
        log("onRelease")
    }

    override fun swipeLeft() {
        log("swipeLeft")
    }

    override fun swipeUp() {
        log("swipeUp")
    }

    override fun swipeDown() {
        log("swipeDown")
    }

    companion object {
        // Key codes for the various modifiers
        private const val KEYCODE_SEND = Keyboard.KEYCODE_DONE
        /**
         * 7000 ms, the minimum gap between input starts that onStartInput counts.
         */
        private const val USER_TIME_OUT = 7L * 1000L
    }
}
