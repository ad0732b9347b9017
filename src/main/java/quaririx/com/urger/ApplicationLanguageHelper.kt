/*
 * Produces contexts and resources localized to a chosen language. getLocalizedResources takes the
 * language from the stored user profile, or uses "ru" when no profile is stored, records it in the
 * shared lann field and returns resources from a copied configuration. wrap instead changes the
 * process-wide default locale and the given context's configuration, then returns a new
 * ApplicationLanguageHelper that applies AppTheme over the result.
 */
package quaririx.com.urger

import android.annotation.TargetApi
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.view.ContextThemeWrapper

import com.evrinex.bee.R
import com.evrinex.bee.utils.paper.PaperIO

import io.paperdb.Paper

import java.util.Locale

class ApplicationLanguageHelper(base: Context) : ContextThemeWrapper(base, R.style.AppTheme) {

    companion object {
        lateinit var lann: String
        fun getLocalizedResources(context: Context): Resources {
            if (Paper.book().exist("user_profile")) {
                // Takes the first two characters of the stored locale string, so "ru_RU" becomes
                // "ru".
                lann = PaperIO.profile.profileSettings!!.locale.toString().substring(0, 2)
                // "ua" is not a valid language code, Ukrainian is "uk"
                if (lann == "ua") {
                    lann = "uk"
                }
            }else{
                lann = "ru"
            }
            // Copying the configuration leaves the original context's settings untouched, so only
            // the new configuration context sees the locale.
            val conf = Configuration(context.resources.configuration)
            conf.setLocale(Locale(lann))
            val localizedContext = context.createConfigurationContext(conf)
            return localizedContext.resources
        }

        fun wrap(context: Context, language: String): ContextThemeWrapper {
            var context = context
            val res = context.resources
            val configuration = res.configuration
            // With an empty language the context is wrapped unchanged.
            if (language != "") {
                val locale = Locale(language)
                Locale.setDefault(locale)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    setSystemLocale(configuration, locale)
                } else {
                    setSystemLocaleLegacy(configuration, locale)
                }
                // From API 17 a new configuration context is created, while older versions update
                // the existing Resources in place instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    configuration.setLayoutDirection(locale)
                    context = context.createConfigurationContext(configuration)
                } else {
                    context.resources.updateConfiguration(configuration, context.resources.displayMetrics)
                }
            }
            return ApplicationLanguageHelper(context)
        }

        @Suppress("deprecation")
        fun setSystemLocaleLegacy(config: Configuration, locale: Locale){
            config.locale = locale;
        }

        @TargetApi(Build.VERSION_CODES.N)
        fun setSystemLocale(config: Configuration, locale: Locale){
            config.setLocale(locale);
        }
    }

}
