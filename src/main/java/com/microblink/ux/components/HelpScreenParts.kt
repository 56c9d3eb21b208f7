package com.microblink.ux.components

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.microblink.ux.R

/** Size of the round buttons over the camera view. */
val uiButtonRadiusDp = 48.dp

/** One page of the help: a picture, a title and a message. */
data class HelpScreenPage(
    @DrawableRes val pageImage: Int,
    @StringRes val pageTitle: Int,
    @StringRes val pageMessage: Int,
)

/** The onboarding page shown before scanning and the pages of the help dialog. */
class HelpScreens(val onboardingPage: HelpScreenPage, val helpDialogPages: List<HelpScreenPage>)

/** Back, or Close on the first page, where the button closes the help. */
@Composable
fun PreviousButtonContent(pagerState: PagerState) {
    Text(stringResource(if (pagerState.canScrollBackward) R.string.mb_dialog_back_button else R.string.mb_close))
}

/** Next, or Done on the last page, where the button closes the help. */
@Composable
fun NextButtonContent(pagerState: PagerState) {
    Text(stringResource(if (pagerState.canScrollForward) R.string.mb_dialog_next_button else R.string.mb_dialog_done_button))
}

suspend fun scrollToPreviousPage(pagerState: PagerState) {
    pagerState.animateScrollToPage(pagerState.currentPage - 1)
}

suspend fun scrollToNextPage(pagerState: PagerState) {
    pagerState.animateScrollToPage(pagerState.currentPage + 1)
}
