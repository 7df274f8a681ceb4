/*
 * Koin module declaring the two screen view models, each built from two dependencies that get()
 * resolves by type.
 */
package com.tornevia.android.emoticon.di

import com.tornevia.android.emoticon.ui.home.HomeViewModel
import com.tornevia.android.emoticon.ui.main.MainViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val presentationModule = module {
    viewModel { MainViewModel(get(), get()) }
    viewModel { HomeViewModel(get(),get()) }
}
