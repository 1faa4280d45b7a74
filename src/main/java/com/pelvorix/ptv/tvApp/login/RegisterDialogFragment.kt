/*
 * Shows a registration form in an alert dialog and posts the entered details, together with device
 * and network facts, as JSON to a register endpoint. Five of the text fields have watchers that
 * strip listed words as the user types, using the companion's containsBadWord and removeBadWords,
 * which share normalizeText. On submit, the click handler trims and validates every field,
 * collecting all errors before deciding whether to send. sendRegisterRequest first suspends on the
 * IO dispatcher to fetch the ISP name, then enqueues the OkHttp call and returns at once. The
 * callbacks hop back to the UI thread to either dismiss the dialog or restore the submit button
 * and show a toast.
 */
package com.pelvorix.ptv.tvApp.login

import android.app.AlertDialog
import android.graphics.Color
import android.os.Bundle
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.Spinner
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.pelvorix.ptv.R
import com.pelvorix.ptv.model.SpeedTestManager
import com.pelvorix.ptv.utils.ToastHelper
import android.app.Dialog
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.Inet4Address
import java.net.NetworkInterface
import java.net.URL
import java.text.Normalizer
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONObject

class RegisterDialogFragment : DialogFragment() {

    /**
     * Builds the dialog once per fragment dialog creation; all listeners capture the local views
     * and the dialog, so sendRegisterRequest receives them as arguments rather than reading
     * fields.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The framework Material alert theme is applied to the dialog itself, and the spinner uses
        // the custom white layouts below, independent of the app theme.
        val builder = AlertDialog.Builder(requireContext(), android.R.style.Theme_Material_Dialog_Alert)
        val inflater = layoutInflater
        // Inflated with a null root because AlertDialog.Builder.setView attaches the view later;
        // layout params from the XML root are therefore not applied against a parent.
        val dialogView = inflater.inflate(R.layout.dialog_register, null)

        val firstName = dialogView.findViewById<EditText>(R.id.first_name)
        val lastName = dialogView.findViewById<EditText>(R.id.last_name)
        val whatsapp = dialogView.findViewById<EditText>(R.id.whatsapp)
        val phoneNumber = dialogView.findViewById<EditText>(R.id.phone_number)
        val email = dialogView.findViewById<EditText>(R.id.email)
        val repeatPassword = dialogView.findViewById<EditText>(R.id.repeat_password)
        val submitButton = dialogView.findViewById<Button>(R.id.submit_button)
        val progressBar = dialogView.findViewById<ProgressBar>(R.id.progress_bar)
        val paymentSpinner = dialogView.findViewById<Spinner>(R.id.payment_spinnerr)
        // The spinner's first entry must equal the placeholder text compared in the submit
        // handler, or an unchosen option would pass validation.
        val paymentOptionsArray = resources.getStringArray(R.array.payment_option1)

        val paymentAdapter =
                ArrayAdapter(requireContext(), R.layout.spinner_layout_white, paymentOptionsArray)
        paymentAdapter.setDropDownViewResource(R.layout.spinner_dropdown1)
        paymentSpinner.adapter = paymentAdapter

        builder.setView(dialogView)
        val dialog = builder.create()

        // Focus is requested in a posted runnable so it runs after the view is attached and laid
        // out; a direct call during onCreateDialog may not take effect.
        firstName.post { firstName.requestFocus() }

        firstName.addTextChangedListener(
                object : TextWatcher {
                    override fun beforeTextChanged(
                            s: CharSequence?,
                            start: Int,
                            count: Int,
                            after: Int
                    ) {}
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    }

                    // Calling setText below re-enters this method with the cleaned text. For
                    // example, typing "MaXeR" calls removeBadWords, which yields "Ma". The nested
                    // call then finds no match and sets a transparent background, and control
                    // returns here and sets the pink one, so the highlight stays after cleaning.
                    override fun afterTextChanged(s: Editable?) {
                        s?.let {
                            if (containsBadWord(it.toString())) {
                                // The toast names the field in the fixed prefix; the same suffix
                                // text is shared by all five watchers.
                                showToast("Անուն" + "- ը պարունակում է անվավեր բառ։ Խնդրում ենք ուղղել։")
                                val cleanText = removeBadWords(it.toString())
                                firstName.setText(cleanText)
                                // setText moves the cursor to the start, so it is put back at the
                                // end to let typing continue where the user was.
                                firstName.setSelection(cleanText.length)
                                firstName.setBackgroundColor(Color.parseColor("#FFCDD2"))
                            } else {
                                // Clears the highlight once the text no longer matches, including
                                // after the user edits the flagged text away.
                                firstName.setBackgroundColor(Color.TRANSPARENT)
                            }
                        }
                    }
                }
        )

        // Same strip-and-highlight watcher as for the first name, with its own field label in the
        // toast.
        lastName.addTextChangedListener(
                object : TextWatcher {
                    override fun beforeTextChanged(
                            s: CharSequence?,
                            start: Int,
                            count: Int,
                            after: Int
                    ) {}
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    }

                    override fun afterTextChanged(s: Editable?) {
                        s?.let {
                            if (containsBadWord(it.toString())) {
                                showToast("Ազգանուն" + "- ը պարունակում է անվավեր բառ։ Խնդրում ենք ուղղել։")
                                val cleanText = removeBadWords(it.toString())
                                lastName.setText(cleanText)
                                lastName.setSelection(cleanText.length)
                                lastName.setBackgroundColor(Color.parseColor("#FFCDD2"))
                            } else {
                                lastName.setBackgroundColor(Color.TRANSPARENT)
                            }
                        }
                    }
                }
        )
        // The WhatsApp field gets the same watcher; its value is later sent under the "address"
        // key. The phone number field has no watcher.
        whatsapp.addTextChangedListener(
                object : TextWatcher {
                    override fun beforeTextChanged(
                            s: CharSequence?,
                            start: Int,
                            count: Int,
                            after: Int
                    ) {}
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    }

                    override fun afterTextChanged(s: Editable?) {
                        s?.let {
                            if (containsBadWord(it.toString())) {
                                showToast("Հասցե" + "- ը պարունակում է անվավեր բառ։ Խնդրում ենք ուղղել։")
                                val cleanText = removeBadWords(it.toString())
                                whatsapp.setText(cleanText)
                                whatsapp.setSelection(cleanText.length)
                                whatsapp.setBackgroundColor(Color.parseColor("#FFCDD2"))
                            } else {
                                whatsapp.setBackgroundColor(Color.TRANSPARENT)
                            }
                        }
                    }
                }
        )
        // The email field doubles as the username sent to the server, so it is filtered the same
        // way.
        email.addTextChangedListener(
                object : TextWatcher {
                    override fun beforeTextChanged(
                            s: CharSequence?,
                            start: Int,
                            count: Int,
                            after: Int
                    ) {}
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    }

                    override fun afterTextChanged(s: Editable?) {
                        s?.let {
                            if (containsBadWord(it.toString())) {
                                showToast("Օգտանուն" + "- ը պարունակում է անվավեր բառ։ Խնդրում ենք ուղղել։")
                                val cleanText = removeBadWords(it.toString())
                                email.setText(cleanText)
                                email.setSelection(cleanText.length)
                                email.setBackgroundColor(Color.parseColor("#FFCDD2"))
                            } else {
                                email.setBackgroundColor(Color.TRANSPARENT)
                            }
                        }
                    }
                }
        )
        // Only the repeat password field is watched and read; its trimmed text is what gets sent
        // as the password.
        repeatPassword.addTextChangedListener(
                object : TextWatcher {
                    override fun beforeTextChanged(
                            s: CharSequence?,
                            start: Int,
                            count: Int,
                            after: Int
                    ) {}
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    }

                    override fun afterTextChanged(s: Editable?) {
                        s?.let {
                            if (containsBadWord(it.toString())) {
                                showToast("գաղտնաբառ" + "- ը պարունակում է անվավեր բառ։ Խնդրում ենք ուղղել։")
                                val cleanText = removeBadWords(it.toString())
                                repeatPassword.setText(cleanText)
                                repeatPassword.setSelection(cleanText.length)
                                repeatPassword.setBackgroundColor(Color.parseColor("#FFCDD2"))
                            } else {
                                repeatPassword.setBackgroundColor(Color.TRANSPARENT)
                            }
                        }
                    }
                }
        )

        // Validation runs every check before returning, so each failing field shows its error in
        // one pass rather than one at a time.
        submitButton.setOnClickListener {
            // Title-cases each space-separated word. For example, "aNNa  maRia" splits into
            // "aNNa", "" and "maRia" and joins back as "Anna  Maria". Empty pieces stay empty,
            // because replaceFirstChar leaves an empty string alone, so repeated inner spaces
            // survive.
            val name =
                    firstName.text.toString().trim().split(" ").joinToString(" ") { word ->
                        word.lowercase().replaceFirstChar { it.uppercaseChar() }
                    }
            val lastNameText =
                    lastName.text.toString().trim().split(" ").joinToString(" ") { word ->
                        word.lowercase().replaceFirstChar { it.uppercaseChar() }
                    }
            // Only trimmed, not title-cased, because it holds a number or handle rather than a
            // name.
            val whatsappText = whatsapp.text.toString().trim()
            val phoneText = phoneNumber.text.toString().trim()
            // selectedItem is the displayed string from the adapter, so the placeholder check
            // below is a plain text comparison.
            val paymentOption = paymentSpinner.selectedItem.toString()

            val username = email.text.toString().trim()
            val password = repeatPassword.text.toString().trim()

            val emailPattern =
                    android.util.Patterns.EMAIL_ADDRESS // Regular expression for email validation
            // Set by each failing check; the single test after all checks decides whether the
            // request is sent.
            var hasError = false

            // Check if whatsapp contains Armenian text
            if (whatsappText.any { it in 'Ա'..'Ֆ' || it in 'ա'..'ֆ' }
            ) { // Armenian characters unicode range
                // The condition above flags any uppercase or lowercase Armenian letter anywhere in
                // the value. For example, "12ա4" is rejected, while other non-digit characters
                // pass this check.
                whatsapp.error = "Մուտքագրեք անգլիերեն համարներ"
                hasError = true
            }

            // Check if phone number contains Armenian text
            if (phoneText.any { it in 'Ա'..'Ֆ' || it in 'ա'..'ֆ' }
            ) { // Armenian characters unicode range
                // Same Armenian-letter test as for the WhatsApp field, applied to the phone
                // number.
                phoneNumber.error = "Մուտքագրեք անգլիերեն համարներ"
                hasError = true
            }

            // Runs the word filter over the title-cased and trimmed values that are about to be
            // sent, rather than over the raw field text.
            if (containsBadWord(name) ||
                            containsBadWord(lastNameText) ||
                            containsBadWord(username) ||
                            containsBadWord(whatsappText) ||
                            containsBadWord(password)
            ) {
                showToast("Խնդրում ենք ուղղել անվավեր բառերը")
            }
            // Check if email/username is empty
            if (username.isEmpty()) {
                // Both username messages are set on the email field; an empty username also
                // fails the pattern, so the later message is the one shown.
                email.error = "Մուտքագրեք նամակի հասցեն"
                hasError = true
            }

            // Patterns.EMAIL_ADDRESS has to match the whole trimmed string, so leading or trailing
            // junk fails even when an address is inside it.
            if (!emailPattern.matcher(username).matches()) {
                email.error = "Մուտքագրեք վավեր էլ հասցե"
                hasError = true
            }

            // Check if any fields are empty
            if (name.isEmpty()) {
                firstName.error = "Մուտքագրեք ձեր անունը"
                hasError = true
            }

            if (lastNameText.isEmpty()) {
                lastName.error = "Մուտքագրեք ձեր ազգանունը"
                hasError = true
            }

            // A literal comparison with the placeholder entry; a spinner with that entry still
            // selected counts as no choice made.
            if (paymentOption == "Վճարման տարբերակը ընտրեք"
            ) { // Handle default placeholder option in spinner
                showToast("Վճարման տարբերակը ընտրեք")
                hasError = true
            }

            // The general toast is shown in addition to any field errors or earlier toasts, then
            // the click ends without touching the button.
            if (hasError) {
                ToastHelper.showToast(requireContext(), "Խնդրում ենք ուղղել սխալները")
                return@setOnClickListener
            }

            // Now send the request if no errors are found; the progress bar stands in for the
            // button until the reply, so a second press cannot send it again.
            submitButton.visibility = View.GONE
            // Every failure path in the callbacks reverses these two visibility changes, so the
            // form can be submitted again.
            progressBar.visibility = View.VISIBLE
            // The launched coroutine belongs to the fragment's lifecycle scope. If the fragment is
            // destroyed while getISPFromIP is suspended, the coroutine is cancelled before the
            // request is enqueued.
            lifecycleScope.launch {
                sendRegisterRequest(
                        name = name,
                        lastName = lastNameText,
                        address = whatsappText,
                        phoneNumber = phoneText,
                        paymentOption = paymentOption,
                        username = username,
                        password = password,
                        dialog = dialog,
                        submitButton = submitButton,
                        progressBar = progressBar
                )
            }
        }

        // The transparent window background lets the layout's own background and shape show
        // instead of the theme's dialog frame.
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        // Taps outside the dialog do not close it; the back key can still cancel it.
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    /**
     * The suspension happens only while waiting for the ISP lookup. The HTTP call itself is
     * enqueued asynchronously, so this function returns before any reply, and the outcome is
     * handled only in the Callback.
     */
    suspend fun sendRegisterRequest(
            name: String,
            lastName: String,
            address: String,
            phoneNumber: String,
            paymentOption: String,
            username: String,
            password: String,
            dialog: AlertDialog,
            submitButton: Button,
            progressBar: ProgressBar
    ) {
        // A new client is built on each submit, so no connection pool or settings are shared with
        // other requests.
        val client = OkHttpClient()
        // Sent as whatever value SpeedTestManager last stored; no test is run here.
        val internetSpeed = SpeedTestManager.getLastSpeedResult() // Get stored speed

        val manufacturer = android.os.Build.MANUFACTURER // e.g., "Samsung"
        val model = android.os.Build.MODEL // e.g., "Galaxy S21"
        val phoneName = "$manufacturer $model" // e.g., "Samsung Galaxy S21"

        // ANDROID_ID is read at send time, so it reflects the current device and user profile.
        val deviceId =
                Settings.Secure.getString(
                        requireContext().contentResolver,
                        Settings.Secure.ANDROID_ID
                )

        // Keys must match what the register endpoint expects. With org.json, a null value passed
        // to put removes that key, so a missing local IP leaves "device_ip" out entirely.
        val json =
                JSONObject().apply {
                    put("name", name)
                    put("last_name", lastName)
                    put("address", address)
                    put("phone_number", phoneNumber)
                    put("payment_option", paymentOption)
                    put("username", username)
                    put("password", password)
                    put("device_id", deviceId) // Use "device_id" here
                    put("device_name", phoneName)
                            put("device_ip", getLocalIpAddress())
                    // This is the only suspending call here; it switches to the IO dispatcher and
                    // always yields a string, falling back to a fixed text on any error.
                    put("device_isp", getISPFromIP())
                    put("internet_speed", internetSpeed)
                }

        // The URL can be overridden through a JVM system property; otherwise the default endpoint
        // is used.
        val url = System.getProperty("ptv.register.url", "https://service.example/api/v1/register/")
        // The charset in the media type tells the server to decode the JSON as UTF-8, which
        // matters for the Armenian text in names.
        val requestBody = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), json.toString())
        val request = Request.Builder().url(url).post(requestBody).build()

        // enqueue runs the request on OkHttp's dispatcher threads, so both callbacks run off the
        // UI thread and must not touch views directly.
        client.newCall(request)
                .enqueue(
                        object : Callback {
                            // Called for connection or I/O failures before a response arrives;
                            // HTTP error codes arrive in onResponse instead.
                            override fun onFailure(call: Call, e: IOException) {
                                // If the fragment has been detached, activity is null, and nothing
                                // in this block runs.
                                activity?.runOnUiThread {
                                    submitButton.visibility = View.VISIBLE
                                    progressBar.visibility = View.GONE
                                    ToastHelper.showToast(requireContext(), "Սխալ կար կապը ստեղծելու ժամանակ")
                                }
                            }

                            override fun onResponse(call: Call, response: Response) {
                                // The body is read here, on OkHttp's thread, as the UI thread may
                                // not use the network. A missing or unreadable body becomes
                                // non-JSON text, so the parse below throws and the catch shows the
                                // generic failure.
                                val responseBody =
                                        runCatching { response.body?.string() }.getOrNull() ?: "No response body"
                                // All view and toast work from here on happens on the UI thread.
                                activity?.runOnUiThread {
                                    try {
                                        // Non-JSON bodies, including the fallback text, throw here
                                        // and land in the catch block, which restores the button.
                                        val jsonObject = JSONObject(responseBody)

                                        // Check the response status and show appropriate toast
                                        if (response.isSuccessful) {
                                            // A success response must carry a "message" string; if
                                            // it does not, getString throws, and the catch shows
                                            // the generic failure while the dialog stays open.
                                            ToastHelper.showToast(
                                                    requireContext(),
                                                    jsonObject.getString("message")
                                            )
                                            // Dismissal happens only on success, so on every other
                                            // path the user keeps the filled form.
                                            dialog.dismiss()
                                        } else {
                                            // The button is restored before the error text is
                                            // parsed, so it comes back even if the error branch
                                            // throws later.
                                            submitButton.visibility = View.VISIBLE
                                            progressBar.visibility = View.GONE

                                            // Handle errors based on response body

                                            if (jsonObject.has("error")) {
                                                val errorMessage =
                                                        jsonObject.getString("error")
                                                // Only this one exact server message is mapped to
                                                // local text; any other error string is shown as the
                                                // server sent it.
                                                val displayMessage =
                                                        when (errorMessage) {
                                                            "The user with this phone already exists." ->
                                                                    "Օգտատերը գրանցված է այս հեռախոսի համարով"
                                                            else -> errorMessage
                                                        }
                                                ToastHelper.showToast(
                                                        requireContext(),
                                                        displayMessage
                                                )
                                            } else {
                                                // Used when an unsuccessful reply has no "error"
                                                // key.
                                                ToastHelper.showToast(
                                                        requireContext(),
                                                        "Գրանցումը ձախողվեց"
                                                )
                                            }
                                        }
                                    } catch (e: Exception) {
                                        // Catches JSON errors from both branches, which restores
                                        // the form whether the failure came from a success or an
                                        // error reply.
                                        ToastHelper.showToast(
                                                requireContext(),
                                                "Գրանցումը ձախողվեց"
                                        )
                                        submitButton.visibility = View.VISIBLE
                                        progressBar.visibility = View.GONE
                                    }
                                }
                            }
                        }
                )
    }

    /**
     * Kept in the companion so the filters and network helpers need no fragment instance;
     * showToast stays on the instance because it needs the context.
     */
    companion object {
        /**
         * Matching is by substring on normalized text. For example, "Ésh" becomes "esh" and
         * matches, and any word that merely contains a listed entry, such as "klim" with "kli",
         * also matches. An empty string matches nothing. The list is rebuilt on every call.
         */
        fun containsBadWord(text: String): Boolean {
            // Add or remove words as necessary
            val badWords =
                    listOf(
                            "xer",
                            "fuck",
                            "boz",
                            "qunac",
                            "qunem",
                            "blyat",
                            "shakal",
                            "xaxp",
                            "ghaxp",
                            "ghaghp",
                            "himar",
                            "jaj",
                            "qac",
                            "putan",
                            "gandon",
                            "lavt",
                            "porni",
                            "agarka",
                            "qaq",
                            "shrem",
                            "srem",
                            "idiot",
                            "mamat",
                            "fucn",
                            "vori",
                            "tula",
                            "lakot",
                            "beran",
                            "ccox",
                            "anter",
                            "shun",
                            "anasu",
                            "annasu",
                            "kli",
                            "hayvan",
                            "haivan",
                            "merac",
                            "merats",
                            "idi",
                            "naxuy",
                            "na xuy",
                            "naxuy",
                            "naxui",
                            "na naxui",
                            "seks",
                            "sex",
                            "seqs",
                            "baran",
                            "vochxar",
                            "vochkhar",
                            "vockar",
                            "vockhar",
                            "hivand",
                            "esh",
                            "vochnchutyun",
                            "vocncutyun",
                            "axmax",
                            "aghmagh",
                            "axmagh",
                            "aghmax",
                            "akhmakh",
                            "vochil",
                            "vocil",
                            "puc",
                            "puts",
                            "anara",
                            "annara",
                            "chatl",
                            "catl",
                            "anmakar"
                    )

            // Normalize text by removing accents
            val normalizedText = normalizeText(text)

            // Check if any of the bad words are found in the text (case-insensitive)
            return badWords.any { badWord ->
                normalizedText.contains(
                        normalizeText(badWord),
                        ignoreCase = false
                )
            }
        }
        // Normalize text by removing accents
private fun normalizeText(text: String): String {
                // NFD splits accented letters into a base letter plus combining marks. For
                // example, "é" becomes "e" followed by U+0301.
                val normalized = Normalizer.normalize(text, Normalizer.Form.NFD)
                // Only marks in the Combining Diacritical Marks block are stripped. Letters from
                // other scripts, such as Armenian, pass through unchanged.
                val pattern = "\\p{InCombiningDiacriticalMarks}+".toRegex()
                // Lowercasing with Locale.ROOT keeps results independent of the device language.
                // This is why the callers can compare with ignoreCase = false and still ignore
                // case.
                return pattern.replace(normalized, "").lowercase(Locale.ROOT)
}private fun removeBadWords(text: String): String {
                    // Holds the same entries as containsBadWord. Both lists have to be edited
                    // together, or detection and removal will disagree.
                    val badWords =
                            listOf(
                                    "xer",
                                    "fuck",
                                    "boz",
                                    "qunac",
                                    "qunem",
                                    "blyat",
                                    "shakal",
                                    "xaxp",
                                    "ghaxp",
                                    "ghaghp",
                                    "himar",
                                    "jaj",
                                    "qac",
                                    "putan",
                                    "gandon",
                                    "lavt",
                                    "porni",
                                    "agarka",
                                    "qaq",
                                    "shrem",
                                    "srem",
                                    "idiot",
                                    "mamat",
                                    "fucn",
                                    "vori",
                                    "tula",
                                    "lakot",
                                    "beran",
                                    "ccox",
                                    "anter",
                                    "shun",
                                    "anasu",
                                    "annasu",
                                    "kli",
                                    "hayvan",
                                    "haivan",
                                    "merac",
                                    "merats",
                                    "idi",
                                    "naxuy",
                                    "na xuy",
                                    "naxuy",
                                    "naxui",
                                    "na naxui",
                                    "seks",
                                    "sex",
                                    "seqs",
                                    "baran",
                                    "vochxar",
                                    "vochkhar",
                                    "vockar",
                                    "vockhar",
                                    "hivand",
                                    "esh",
                                    "vochnchutyun",
                                    "vocncutyun",
                                    "axmax",
                                    "aghmagh",
                                    "axmagh",
                                    "aghmax",
                                    "akhmakh",
                                    "vochil",
                                    "vocil",
                                    "puc",
                                    "puts",
                                    "anara",
                                    "annara",
                                    "chatl",
                                    "catl",
                                    "anmakar"
                            )

                    // Detection uses the normalized text; removal matches the raw entry against
                    // the original text, and against its normalized form where only that holds
                    // the entry (an accented spelling), so the watchers' setText ends.
                    var cleanedText = text
                    // Computed once from the original input, so whether each entry is removed
                    // depends on the input as typed, not on text already cleaned by earlier
                    // entries.
                    val normalizedText = normalizeText(text)
                    badWords.forEach { badWord ->
                        if (normalizedText.contains(normalizeText(badWord), ignoreCase = false)) {
                            // The entries contain only letters and spaces, so each one is used as
                            // a literal pattern, with (?i) making the raw-text match
                            // case-insensitive.
                            val regex = Regex("(?i)$badWord")
                            // For example, "MaXeR" matches "xer" through (?i), which removes "XeR"
                            // and leaves "Ma". normalizeText("Ma") no longer contains the entry,
                            // so the fallback below is skipped.
                            cleanedText = regex.replace(cleanedText, "")
                            if (normalizeText(cleanedText).contains(normalizeText(badWord))) {
                                // For example, "Xér" holds no raw "xer", so the line above changes
                                // nothing. Its normalized form "xer" does match, and removal
                                // leaves "". The fallback returns the whole text lowercased and
                                // with accents stripped, not only the matched part.
                                cleanedText = regex.replace(normalizeText(cleanedText), "")
                            }
                        }
                    }

                    // May be empty when the whole input was listed words; the watchers then set an
                    // empty field.
                    return cleanedText
            }

        /**
         * Always returns a string and never throws: any error, including a timeout, yields the
         * fixed fallback text.
         */
        suspend fun getISPFromIP(): String {
            return withContext(Dispatchers.IO) {
                try {
                    // The lookup URL can be overridden through a system property. The reply is
                    // expected to be a single line whose first word is an AS number.
                    val url = URL(System.getProperty("ptv.ipinfo.url", "https://ipinfo.io/org")) // Fetch ISP information
                    val connection = url.openConnection() as HttpURLConnection
                    connection.requestMethod = "GET"
                    // Connect and read each have their own 5000 ms limit, so a stalled lookup can
                    // delay the register request by up to about ten seconds.
                    connection.connectTimeout = 5000
                    connection.readTimeout = 5000

                    val response =
                            BufferedReader(InputStreamReader(connection.inputStream)).use {
                                it.readText().trim()
                            }

                    // Keeps everything after the first space. For example, "AS1234 Some Net"
                    // becomes "Some Net". A reply with no space becomes an empty string, not the
                    // fallback.
                    response
                            .split(" ")
                            .drop(1)
                            .joinToString(" ") // Remove first word (ASN)
                } catch (e: Exception) {
                    "Անհայտ ինտերնետ մատակարար"
                }
            }
        }

        /**
         * Returns the first non-loopback IPv4 address in the interfaces' enumeration order, which
         * may belong to any active interface.
         */
        fun getLocalIpAddress(): String? {
            try {
                // getNetworkInterfaces can return null when the device has no interfaces, which is
                // treated the same as finding no address.
                val interfaces = NetworkInterface.getNetworkInterfaces() ?: return null
                for (iface in interfaces) {
                    val addresses = iface.inetAddresses
                    for (addr in addresses) {
                        // IPv6 addresses are skipped even on IPv6-only networks, and the function
                        // then returns null.
                        if (!addr.isLoopbackAddress && addr is Inet4Address) { // IPv4
                                    return addr.hostAddress
                        }
                    }
                }
            } catch (e: Exception) {
            }
            // Reached when no address qualifies or enumeration threw; the caller's put then leaves
            // "device_ip" out of the JSON.
            return null
        }
    }

    /**
     * Uses the nullable context, so it can be called from the watchers without requireContext
     * throwing; other toasts in this class call ToastHelper with requireContext directly.
     */
    internal fun showToast(message: String) {
        ToastHelper.showToast(context, message)
    }
}
