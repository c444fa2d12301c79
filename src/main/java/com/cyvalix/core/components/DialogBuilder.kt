package com.cyvalix.core.components

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.appcompat.app.AlertDialog
import androidx.core.view.get
import com.google.android.material.button.MaterialButton
import com.cyvalix.core.R
import com.cyvalix.core.UiComponent
import com.cyvalix.core.buttons.CheckBoxButton
import com.cyvalix.core.colors.Theme
import com.cyvalix.core.util.convertDpToPx
import com.cyvalix.core.util.getColorStateListChecked

/**
 * Clase constructora de dialogos.
 */
open class DialogBuilder(context: Context, dialogId: Int, theme: Theme) : AlertDialog.Builder(context),
    UiComponent {

    /**
     * Dialog view, y, por tanto, root view
     */
    var view: View? = null

    /**
     * Read again on every colour use, so a theme passed to updateTheme affects all later
     * colouring.
     */
    protected var theme = theme

    /**
     * When false, addButton and addCheckboxButtonToDialog ignore MAX_BUTTON_AMOUNT but still
     * increment addedButtons.
     */
    var hasButtonsLimit = true

    /**
     * Cantidad de botones añadidos a la vista.
     */
    private var addedButtons = 0

    /**
     * Instancia del dialogo
     */
    var alertDialog: AlertDialog? = null

    /**
     * imageView del dialogo
     */
    var dialogImage: ImageView? = null

    /**
     * TextView del titulo del dialogo
     */
    var titleTextView: TextView? = null

    /**
     * TextView del mensaje del dialogo
     */
    var messageTextView: TextView? = null

    /**
     * LinearLayout contenedor de todos los botones del dialogo
     */
    var buttonsContainer: LinearLayout? = null

    /**
     * LinearLayout contenedor de todo el contenido del dialogo
     */
    var container: LinearLayout? = null

    /**
     * Inicializa el objeto DialogBuilder.
     */
    init {
        // Inflated with a null parent, so the root view's layout params come from the dialog
        // window once setView attaches it.
        view = View.inflate(context, R.layout.dialog, null)
        view?.run {
            id = dialogId
            // setView must run before create(), because create() builds the dialog from the
            // builder's state at that moment. Builder setters called after this line do not reach
            // alertDialog.
            setView(this)
            alertDialog = create()
            // Only taps outside are ignored; the dialog stays cancelable by other means unless
            // setCancelable(false) is also called.
            alertDialog?.setCanceledOnTouchOutside(false)
            dialogImage = findViewById(R.id.dialog_image)
            titleTextView = findViewById(R.id.title)
            messageTextView = findViewById(R.id.message)
            buttonsContainer = findViewById(R.id.buttons)
            container = findViewById(R.id.content)

            /**
             * Se colorea el diálogo con el esquema de colores del modo actual
             */
            val modalTheme = theme.currentThemeBasedOnMode.themeColors

            // The background is applied to the root view here, but updateColors later colours only
            // container, not this root.
            this.setBackgroundColor(modalTheme.genericBackgroundColor)
            titleTextView?.setTextColor(modalTheme.genericTextColor)
            messageTextView?.setTextColor(modalTheme.genericTextColor)
        }
    }

    /**
     * Asigna un id a un Dialogo
     */
    fun setViewId(dialogId: Int) {
        view?.id = dialogId
    }

    fun getViewId(): Int? {
        // Gives -1 only when view is null, so callers never receive null despite the Int? return
        // type.
        return view?.id ?: return -1
    }

    /**
     * Obtiene el diálogo
     */
    val dialog: AlertDialog?
        get() = alertDialog


    /**
     * Coloca una imagen en el diálogo
     */
    fun setImage(image: Drawable, setIconTint: Boolean = true) {
        // The image view is made visible but never hidden again by this class.
        dialogImage?.visibility = View.VISIBLE
        if (setIconTint) {
            dialogImage?.imageTintList =
                ColorStateList.valueOf(theme.currentThemeBasedOnMode.themeColors.mainColor)
        }
        dialogImage?.setImageDrawable(image)

        // Replaces the container's layout params from R.layout.dialog with full width and a top
        // margin that leaves room for the image.
        val layoutParams = LinearLayout.LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )

        layoutParams.setMargins(
            0,
            context.resources.getDimensionPixelSize(R.dimen.dialog_image_margin),
            0,
            0
        )

        val titleTextViewLayoutParams = LinearLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )

        titleTextViewLayoutParams.setMargins(
            0,
            context.resources.getDimensionPixelSize(R.dimen.dialog_title_margin_20),
            0,
            context.resources.getDimensionPixelSize(R.dimen.dialog_title_margin_bottom)
        )

        // The title is centred only when an image is set; otherwise it keeps its layout gravity
        // from R.layout.dialog.
        titleTextViewLayoutParams.gravity = Gravity.CENTER_HORIZONTAL

        container?.layoutParams = layoutParams

        titleTextView?.layoutParams = titleTextViewLayoutParams
    }

    /**
     * Coloca un titulo de texto al diálogo
     */
    fun setTitleText(text: String) {
        setTextOnTextView(titleTextView, text)
    }

    /**
     * Coloca un mensaje de texto al diálogo
     */
    fun setMessageText(text: String) {
        setTextOnTextView(messageTextView, text)
    }

    /**
     * Actualiza los colores y muestra el diálogo en pantalla
     */
    open fun display() {
        // Recolouring first lets theme or mode changes made after construction show up when the
        // dialog opens.
        updateColors()
        alertDialog?.show()
    }

    /**
     * Descarta el diálogo
     */
    fun dismiss() {
        alertDialog?.dismiss()
    }

    /**
     * Añade un botón elíptico
     */
    fun addEllipticalButton(
        @IdRes buttonId: Int,
        buttonText: String,
        clickListener: View.OnClickListener,
        buttonSize: ButtonSize,
        removeTopMargin: Boolean = false,
    ) {
        // Traemos el botón
        val ellipticalButton = createEllipticalButton(buttonsContainer as ViewGroup, buttonSize)

        // Seteamos los margenes solo si el boton es regular.
        if (buttonSize == ButtonSize.REGULAR) {
            // Only REGULAR buttons get these params; SMALL buttons keep the params generated from
            // their own layout at inflation.
            val layoutParams = LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            )

            val leftMargin = context.convertDpToPx(ELLIPTICAL_BUTTON_SIDE_MARGIN)
            // removeTopMargin removes the gap above this button, for example when it follows
            // another button.
            val topMargin = if (removeTopMargin) 0 else context.convertDpToPx(ELLIPTICAL_BUTTON_TOP_MARGIN)
            val rightMargin = context.convertDpToPx(ELLIPTICAL_BUTTON_SIDE_MARGIN)
            val bottomMargin = 0

            layoutParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin)

            // Must be set before addButton, because addView keeps whatever params the button
            // already has.
            ellipticalButton.layoutParams = layoutParams
        }

        // Lo añadimos al bloque de botones del diálogo.
        addButton(ellipticalButton, buttonsContainer as ViewGroup, buttonId, buttonText, clickListener)


    }

    fun addTextButton(
        @IdRes buttonId: Int,
        buttonText: String,
        clickListener: View.OnClickListener,
        buttonSize: ButtonSize,
    ) {
        // Text buttons get their colour only here; updateColors recolours only MaterialButton
        // children of buttonsContainer.
        val textButton = createTextButton(buttonsContainer as ViewGroup, buttonSize)
        addButton(textButton, buttonsContainer as ViewGroup, buttonId, buttonText, clickListener)
    }

    /**
     * Añade un CheckBox al mensaje principal del diálogo
     */
    fun addCheckBoxButton(
        @IdRes buttonId: Int,
        buttonText: String,
        clickListener: View.OnClickListener?,
    ) {
        val checkButton = createCheckBoxButton()
        // Checkboxes go into container, not buttonsContainer, but they share the addedButtons
        // counter and its limit.
        addCheckboxButtonToDialog(checkButton, container as ViewGroup, buttonId, buttonText, clickListener)
    }

    /**
     * Añade un CheckBox con un valor al mensaje principal del diálogo
     */
    open fun addCheckBoxButton(
        @IdRes buttonId: Int,
        buttonText: String,
        clickListener: View.OnClickListener?,
        value: Any,
    ) {
        val checkButton = createCheckBoxButton()
        checkButton.value = value
        addCheckboxButtonToDialog(checkButton, container as ViewGroup, buttonId, buttonText, clickListener)
    }

    /**
     * Crea un botón elíptico.
     */
    fun createEllipticalButton(parentViewGroup: ViewGroup, buttonSize: ButtonSize): MaterialButton {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater?
        val layout: Int = when (buttonSize) {
            ButtonSize.SMALL -> {
                R.layout.btn_ellipse_small
            }
            else -> {
                R.layout.btn_ellipse
            }
        }
        // Passing the parent with attachToRoot false builds LayoutParams of the parent's type
        // without adding the view; addButton adds it. Any size other than SMALL uses the regular
        // layout.
        return inflater?.inflate(layout, parentViewGroup, false) as MaterialButton
    }

    /**
     * Crea un botón de texto con el color principal del tema
     */
    fun createTextButton(parentViewGroup: ViewGroup, buttonSize: ButtonSize): TextView {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater?
        val layout: Int = when (buttonSize) {
            ButtonSize.SMALL -> {
                R.layout.btn_text_small
            }
            else -> {
                R.layout.btn_text
            }
        }
        val textButton = inflater?.inflate(layout, parentViewGroup, false) as TextView
        textButton.setTextColor(theme.currentThemeBasedOnMode.themeColors.mainColor)

        return textButton
    }

    /**
     * Crea un checkbox button
     */
    fun createCheckBoxButton(): CheckBoxButton {
        return CheckBoxButton(context)
    }


    /**
     * Añade un botón al diálogo.
     *
     * @param button El botón a agregar.
     * @param parentView El ViewGroup donde se añadirá el botón.
     * @param buttonId El identificador del botón.
     * @param buttonText El texto del botón.
     * @param clickListener El OnClickListener para el botón.
     */
    private fun addButton(
        button: TextView,
        parentView: ViewGroup,
        @IdRes buttonId: Int,
        buttonText: String,
        clickListener: View.OnClickListener?,
    ) {
        // Once the limit is reached the button is dropped silently, with no exception and no
        // listener attached.
        if (this.isMaxButtonCountReached() && this.hasButtonsLimit) {
            return
        }

        button.id = buttonId
        button.text = buttonText
        button.setOnClickListener(clickListener)

        parentView.addView(button)
        // Counted only after a successful add, and never decremented, so removing views by hand
        // does not free a slot.
        addedButtons++
    }

    /**
     * Añade un botón tipo CheckBox a un ViewGroup
     *
     * @param button El botón de tipo CheckBoxButton.
     * @param parentView El ViewGroup donde se añadirá el botón.
     * @param buttonId El identificador del botón.
     * @param buttonText El texto del botón.
     * @param clickListener El OnClickListener para el botón.
     */
    protected fun addCheckboxButtonToDialog(
        button: CheckBoxButton,
        parentView: ViewGroup,
        @IdRes buttonId: Int,
        buttonText: String,
        clickListener: View.OnClickListener?,
    ) {
        if (this.isMaxButtonCountReached() && this.hasButtonsLimit) {
            return
        }
        button.id = buttonId
        button.setText(buttonText)
        button.setOnClickListener(clickListener)

        parentView.addView(button)
        addedButtons++
    }

    /**
     * Agrega texto a un TextView.
     *
     * @param textView El TextView al que se agregará el texto.
     * @param text El texto a agregar al TextView.
     */
    private fun setTextOnTextView(
        textView: TextView?, text: String,
    ) {
        if (textView != null) {
            // An empty string hides the view without clearing its earlier text. A null textView
            // makes the call do nothing.
            if (text.isNotEmpty()) {
                textView.visibility = View.VISIBLE
                textView.text = text
            } else {
                textView.visibility = View.GONE
            }
        }
    }

    /**
     * Verifica si se ha alcanzado el límite máximo de botones.
     *
     * @return true si se ha alcanzado el límite máximo de botones; de lo contrario, false.
     */
    private fun isMaxButtonCountReached(): Boolean {
        // The count includes buttons and checkboxes together.
        return this.addedButtons >= MAX_BUTTON_AMOUNT
    }

    fun setButtonsOrientation(orientation: Int?) {
        if (orientation != null) {
            // A null orientation leaves the current orientation unchanged.
            this.buttonsContainer?.orientation = orientation
        }
    }

    enum class ButtonSize(val rgb: Int) {
        REGULAR(1),
        SMALL(2),
    }

    companion object {
        /**
         * These values are passed through convertDpToPx before they are used as pixel margins.
         */
        const val ELLIPTICAL_BUTTON_SIDE_MARGIN = 50f
        const val ELLIPTICAL_BUTTON_TOP_MARGIN = 15f
    }

    override fun updateThemeMode(mode: Theme.ThemeMode) {
        // This changes the mode but does not recolour; the new colours apply on the next
        // updateColors or display.
        theme.updateThemeMode(mode)
    }

    override fun updateTheme(theme: Theme) {
        this.theme = theme
        // Unlike updateThemeMode, this recolours at once.
        this.updateColors()
    }

    override fun updateColors() {
        /**
         * Esquema de colores del modo actual.
         */
        val currentTheme = theme.currentThemeBasedOnMode

        /**
         * Título del diálogo.
         */
        titleTextView?.setTextColor(currentTheme.themeColors.genericTextColor)

        /**
         * Mensaje del diálogo.
         */
        messageTextView?.setTextColor(currentTheme.themeColors.genericTextColor)

        /**
         * Cuerpo del diálogo.
         */
        container?.setBackgroundColor(currentTheme.themeColors.genericBackgroundColor)

        /**
         * Botones elípticos del contenedor de botones.
         */
        if (this.buttonsContainer != null) {
            for (i in 0 until this.buttonsContainer!!.childCount) {
                // In buttonsContainer only MaterialButton children are recoloured, using
                // buttonsTextColorNoDarkMode.
                val view: View = this.buttonsContainer!![i]
                if (view is MaterialButton) {
                    view.setTextColor(currentTheme.themeColors.buttonsTextColorNoDarkMode)
                    view.setBackgroundColor(currentTheme.themeColors.mainColor)
                }
            }
        }

        /**
         * Contenedor de todo el cuerpo del diálogo.
         */
        if (this.container != null) {
            for (i in 0 until this.container!!.childCount) {
                val view: View = this.container!![i]
                when (view) {
                    is TextView -> {
                        view.setTextColor(currentTheme.themeColors.genericTextColor)
                    }
                    is CheckBoxButton -> {
                        view.setTextColor(currentTheme.themeColors.genericTextColor)
                        view.checkBox?.buttonTintList = getColorStateListChecked(
                            currentTheme.themeColors.lightAssistiveColor,
                            currentTheme.themeColors.mainColor
                        )

                    }
                    is MaterialButton -> {
                        view.setTextColor(currentTheme.themeColors.buttonsTextColor)
                        view.setBackgroundColor(currentTheme.themeColors.mainColor)
                    }
                }
            }
        }
    }
}
