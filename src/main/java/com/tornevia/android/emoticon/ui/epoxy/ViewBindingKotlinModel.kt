package com.tornevia.android.emoticon.ui.epoxy

import android.view.View
import androidx.annotation.LayoutRes
import androidx.viewbinding.ViewBinding
import com.airbnb.epoxy.EpoxyModel
import com.tornevia.android.emoticon.R
import java.lang.reflect.Method
import java.lang.reflect.ParameterizedType

/**
 * An Epoxy model over a view binding: the binding class comes from the type argument, its static
 * bind(View) makes the binding once per view, and the binding is kept in the view's tag.
 */
abstract class ViewBindingKotlinModel<T : ViewBinding>(
    @LayoutRes private val layoutRes: Int
) : EpoxyModel<View>() {

    private val bindingMethod by lazy { getBindMethodFrom(this::class.java) }

    lateinit var viewBinding: T

    abstract fun T.bind()

    @Suppress("UNCHECKED_CAST")
    override fun bind(view: View) {
        var binding = view.getTag(R.id.epoxy_viewbinding) as? T
        if (binding == null) {
            binding = bindingMethod.invoke(null, view) as T
            view.setTag(R.id.epoxy_viewbinding, binding)
        }
        viewBinding = binding
        binding.bind()
    }

    override fun getDefaultLayout() = layoutRes

    private companion object {
        private val sBindingMethodByClass = HashMap<Class<*>, Method>()

        private fun getBindMethodFrom(javaClass: Class<*>): Method =
            sBindingMethodByClass.getOrPut(javaClass) {
                val bindingClass = (javaClass.genericSuperclass as ParameterizedType)
                    .actualTypeArguments[0] as Class<*>
                bindingClass.getDeclaredMethod("bind", View::class.java)
            }
    }
}
