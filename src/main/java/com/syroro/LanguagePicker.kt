/*
 * Shows a flag button for the app's current language and a menu of every entry in languages;
 * picking one closes the menu and passes that entry's tag to AppCompatDelegate as the app's
 * locale.
 */
package com.syroro

import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.foundation.layout.Box
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.sp
import androidx.core.os.LocaleListCompat
import java.util.Locale

/** The app's languages, as res/xml/locales_config.xml lists them. */
private val languages = listOf(
    LangOption("en", "English", "🇺🇸"),
    LangOption("zh-CN", "简体中文", "🇨🇳"),
)

/**
 * Shows the current language's flag; its menu switches the app's language through
 * AppCompatDelegate.
 */
@Composable
fun LanguagePicker() {
    var expanded by remember { mutableStateOf(false) }
    // Reads the first locale of the current configuration during composition, so the flag follows
    // a locale change once the configuration changes.
    val current = LocalConfiguration.current.locales[0]
    // Matches on the language part only: "zh-CN" gives "zh", so any zh locale shows that entry's
    // flag, and a language not in the list, such as fr, falls back to the first entry.
    val selected = languages.firstOrNull { Locale.forLanguageTag(it.tag).language == current.language } ?: languages[0]
    Box {
        TextButton(onClick = { expanded = true }) { Text(selected.flag, fontSize = 18.sp) }
        DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            languages.forEach { option ->
                DropdownMenuItem(
                    text = { Text("${option.flag}  ${option.label}") },
                    onClick = {
                        expanded = false
                        AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(option.tag))
                    },
                )
            }
        }
    }
}
