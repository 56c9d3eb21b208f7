/*
 * Builds a help dialog inside a modal bottom sheet, where a fixed set of pages, each with an
 * image, a title and a message, is paged horizontally with previous and next buttons and a row of
 * page dots. HelpScreens owns the sheet, the pager state and the orientation tracking. It hands
 * one PagerState and one page list to either the portrait or the landscape layout, so buttons,
 * swipes and dots all act on the same page index. Page data comes from fillHelpScreens, which
 * reads string ids from SdkTheme. Closing always goes through the caller's callback with false,
 * whether from a dismiss gesture or from pressing past either end of the pages.
 */
package com.microblink.ux.components

import android.content.res.Configuration
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.traversalIndex
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import com.microblink.ux.R
import com.microblink.ux.theme.SdkTheme
import kotlinx.coroutines.launch

/**
 * The caller owns the visibility flag: this composable never hides itself. It only calls
 * onChangeHelpScreensState(false) and relies on the caller to stop composing it. Both the layout
 * height and the choice of content layout follow the tracked orientation value.
 */
@Composable
internal fun HelpScreens(
    onChangeHelpScreensState: (showDialog: Boolean) -> Unit
) {
    //detect orientation changes
    val orientation = remember { mutableStateOf(Configuration.ORIENTATION_PORTRAIT) }
    // Reading LocalConfiguration.current here makes this composable recompose when the
    // configuration changes. The effect below is keyed on that object, so it restarts for each new
    // configuration and copies its orientation into the remembered state. Until the first effect
    // runs, the state holds the portrait default, so a sheet opened in landscape may draw one
    // frame with the portrait height and layout.
    LocalConfiguration.current.also {
        LaunchedEffect(it) {
            snapshotFlow { it.orientation }
                .collect { newOrientation -> orientation.value = newOrientation }
        }
    }
    // This scope is tied to this composable, so a pager scroll launched from a button click is
    // cancelled if the sheet leaves the composition.
    val scope = rememberCoroutineScope()

    //show modal bottom sheet
    val sheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true
    )
    // The sheet opens straight to full expansion because skipPartiallyExpanded is set, and its
    // width is capped at 800dp on large screens. A dismiss by swipe or by tapping outside reports
    // false to the caller.
    ModalBottomSheet(
        onDismissRequest = { onChangeHelpScreensState(false) },
        sheetState = sheetState,
        sheetMaxWidth = 800.dp,
        containerColor = MaterialTheme.colorScheme.background
    ) {
        //get all pages
        val helpScreens = fillHelpScreens()
        // Only the help page list feeds the pager, so the onboarding page that fillHelpScreens
        // also builds is not shown here. With the list built there, the pager has 3 pages, indices
        // 0 to 2. Its count lambda is read again if the list size changes.
        val helpDialogPages = helpScreens.helpDialogPages
        //get state of the pager
        val pagerState =
            rememberPagerState { helpDialogPages.size }

        // The total height is fixed at 520dp in portrait and 240dp in landscape. The content
        // layouts split this space by weights, so text that does not fit has to scroll.
        Column(
            modifier = if (orientation.value == Configuration.ORIENTATION_PORTRAIT) {
                Modifier.height(520.dp)
            } else {
                Modifier.height(240.dp)
            },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            //Top bar with next and previous buttons
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                // The left button goes back one page, or closes the sheet when the pager is
                // already on page 0, so on the first page it acts as a close button. Its content
                // is drawn by PreviousButtonContent from the same pager state.
                Button(
                    modifier = Modifier.semantics {
                        // Screen readers visit lower traversalIndex values first, so the page
                        // content at 1f is read before both buttons at 2f, even though the buttons
                        // sit above it.
                        traversalIndex = 2f
                    },
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color.Transparent,
                        contentColor = MaterialTheme.colorScheme.primary
                    ),
                    onClick = {
                        if (pagerState.canScrollBackward) {
                            // Scrolling the pager is a suspend call, so it runs in the remembered
                            // scope rather than directly in the click handler.
                            scope.launch {
                                scrollToPreviousPage(pagerState)
                            }
                        } else {
                            onChangeHelpScreensState(false)
                        }
                    }
                ) {
                    PreviousButtonContent(
                        pagerState = pagerState
                    )
                }
                // The right button advances one page, or closes the sheet on the last page. With 3
                // pages, pressing it on index 2 calls the callback instead of scrolling.
                Button(
                    modifier = Modifier.semantics {
                        traversalIndex = 2f
                    },
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color.Transparent,
                        contentColor = MaterialTheme.colorScheme.primary
                    ),
                    onClick = {
                        if (pagerState.canScrollForward) {
                            scope.launch {
                                scrollToNextPage(pagerState)
                            }
                        } else {
                            onChangeHelpScreensState(false)
                        }
                    }
                ) {
                    NextButtonContent(
                        pagerState = pagerState
                    )
                }
            }

            //help screens (portrait vs landscape)
            if (orientation.value == Configuration.ORIENTATION_LANDSCAPE) {
                //landscape view
                HelpScreensContentLandscape(
                    modifier = Modifier.semantics {
                        traversalIndex = 1f
                    }, pagerState = pagerState, helpScreens = helpDialogPages
                )
            } else {
                //portrait view
                HelpScreensContentPortrait(
                    modifier = Modifier.semantics {
                        traversalIndex = 1f
                    }, pagerState = pagerState, helpScreens = helpDialogPages
                )
            }
        }
    }
}

/**
 * Portrait page layout: the image is on top, a scrollable title and message sit below it, and the
 * dots are at the bottom. The caller's modifier goes to the pager and to the message text, not to
 * the outer column.
 */
@Composable
fun HelpScreensContentPortrait(
    modifier: Modifier,
    pagerState: PagerState,
    helpScreens: List<HelpScreenPage>
) {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        //pager for different help screen pages
        HorizontalPager(
            modifier = modifier
                .weight(0.8f)
                .fillMaxWidth(),
            state = pagerState
        )
        { page ->
            Column(
                modifier = Modifier.fillMaxHeight(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Page image
                Column(
                    modifier = Modifier
                        .weight(0.4f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    val context = LocalContext.current
                    // Each page image is loaded from its drawable resource id and converted to an
                    // ImageBitmap. The id must resolve to a drawable, or the non-null assertion
                    // throws during composition.
                    val helpDialogImage = ContextCompat.getDrawable(
                        context,
                        helpScreens[page].pageImage
                    )?.toBitmap()?.asImageBitmap()!!
                    val contentDescription = stringResource(helpScreens[page].pageTitle)
                    // clearAndSetSemantics with an empty block removes the image, including its
                    // content description, from the accessibility tree. The title is then
                    // announced only once, by the Text below.
                    Image(
                        modifier = Modifier
                            .padding(horizontal = 10.dp)
                            .fillMaxWidth()
                            .align(Alignment.CenterHorizontally)
                            .clearAndSetSemantics { },
                        bitmap = helpDialogImage,
                        contentDescription = contentDescription,
                        contentScale = ContentScale.Fit
                    )
                }
                // The page splits 40/60 between image and text by weight. The 20dp bottom padding
                // keeps the text clear of the dots row.
                Column(
                    modifier = Modifier
                        .weight(0.6f)
                        .padding(bottom = 20.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Space before page title
                    Spacer(modifier = Modifier.height(20.dp))
                    // fill = false lets this column shrink to its content instead of taking its
                    // whole weighted share. verticalScroll lets a long title and message scroll
                    // together within the space that remains.
                    Column(
                        modifier = Modifier
                            .padding(start = 40.dp, end = 40.dp)
                            .verticalScroll(rememberScrollState())
                            .weight(0.6f, fill = false),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // PageTitle
                        Text(
                            text = stringResource(helpScreens[page].pageTitle),
                            color = MaterialTheme.colorScheme.primary,
                            textAlign = TextAlign.Start,
                            style = SdkTheme.sdkTypography.helpDialogTitle
                        )
                        // Space after page title
                        Spacer(modifier = Modifier.height(16.dp))
                        // Page message text
                        Text(
                            text = stringResource(helpScreens[page].pageMessage),
                            modifier = modifier
                                .fillMaxHeight(),
                            color = MaterialTheme.colorScheme.onBackground,
                            textAlign = TextAlign.Start,
                            style = SdkTheme.sdkTypography.helpDialogText
                        )

                    }

                }
            }

        }
        // Circles that show current dialog page
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .weight(0.15f)
                .padding(bottom = 20.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Bottom
        ) {
            // There is one dot per page, derived from pageCount, so adding pages to the list adds
            // dots. The current page's dot uses the full primary colour and the others use 40%
            // alpha. For example, on page 1 of 3 the middle dot is solid and both outer dots are
            // faded.
            repeat(pagerState.pageCount) { iteration ->
                val color =
                    if (pagerState.currentPage == iteration) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.primary.copy(
                        alpha = 0.4f
                    )
                Box(
                    modifier = Modifier
                        .padding(4.dp)
                        .clip(CircleShape)
                        .background(color)
                        .size(10.dp)
                )
            }
        }

    }

}

/**
 * Landscape page layout: image and text sit side by side inside each page, with the dots below.
 * Unlike portrait, the caller's modifier is on the outer column, which fills the available size.
 */
@Composable
fun HelpScreensContentLandscape(
    modifier: Modifier,
    pagerState: PagerState,
    helpScreens: List<HelpScreenPage>
) {
    Column(
        modifier = modifier
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        //pager for different help screen pages
        HorizontalPager(
            modifier = Modifier
                .weight(0.8f)
                .fillMaxWidth(),
            state = pagerState
        ) { page ->
            Row(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(start = 20.dp, end = 20.dp, bottom = 12.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Page image
                Column(
                    modifier = Modifier
                        .weight(0.35f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    val context = LocalContext.current
                    // Loading works as in portrait, with the same requirement that the id resolves
                    // to a drawable.
                    val helpDialogImage = ContextCompat.getDrawable(
                        context,
                        helpScreens[page].pageImage
                    )?.toBitmap()?.asImageBitmap()!!
                    val contentDescription = stringResource(helpScreens[page].pageTitle)
                    // Here the image keeps its semantics, so a screen reader announces the title
                    // once as the image's content description and again from the title Text.
                    Image(
                        modifier = Modifier
                            .fillMaxWidth()
                            .align(Alignment.CenterHorizontally),
                        bitmap = helpDialogImage,
                        contentDescription = contentDescription,
                        contentScale = ContentScale.Fit
                    )
                }
                // After this fixed 16dp gap, the image and the text split the remaining row width
                // 35/65 by weight.
                Spacer(modifier = Modifier.width(16.dp))
                // The title stays fixed at the top of this column and only the spacer and message
                // below it scroll. In portrait, by contrast, the title scrolls together with the
                // message.
                Column(
                    modifier = Modifier
                        .weight(0.65f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // PageTitle
                    Text(
                        text = stringResource(helpScreens[page].pageTitle),
                        color = MaterialTheme.colorScheme.primary,
                        textAlign = TextAlign.Start,
                        style = SdkTheme.sdkTypography.helpDialogTitle
                    )
                    //inner column for scrollable part
                    Column(
                        modifier = Modifier.verticalScroll(
                            rememberScrollState()
                        ),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // Space after page title
                        Spacer(modifier = Modifier.height(16.dp))
                        // Page message text
                        Text(
                            text = stringResource(helpScreens[page].pageMessage),
                            modifier = modifier
                                .fillMaxHeight(),
                            color = MaterialTheme.colorScheme.onBackground,
                            textAlign = TextAlign.Start,
                            style = SdkTheme.sdkTypography.helpDialogText
                        )
                    }
                }

            }
        }
        // Circles that show current dialog page
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .weight(0.2f)
                .padding(bottom = 12.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Bottom
        ) {
            // The dot logic matches portrait. This row takes a 0.2 weight against the pager's 0.8,
            // a larger share than the 0.15 used in portrait, to fit the shorter 240dp height.
            repeat(pagerState.pageCount) { iteration ->
                val color =
                    if (pagerState.currentPage == iteration) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.primary.copy(
                        alpha = 0.4f
                    )
                Box(
                    modifier = Modifier
                        .padding(4.dp)
                        .clip(CircleShape)
                        .background(color)
                        .size(10.dp)
                )
            }
        }

    }

}

/**
 * Builds the page data during composition because its string ids are read from SdkTheme. Each page
 * pairs a drawable id with a title string resource id and a message string resource id, which the
 * layouts resolve with stringResource.
 */
@Composable
internal fun fillHelpScreens(): HelpScreens {
    // The onboarding page is passed separately, as the first argument, not as part of the numbered
    // help page list.
    val helpScreenOnboarding = HelpScreenPage(
        R.drawable.mb_blinkid_onboarding_id,
        SdkTheme.sdkStrings.helpDialogsStrings.onboardingTitle,
        SdkTheme.sdkStrings.helpDialogsStrings.onboardingMessage
    )
    val helpScreenFirst = HelpScreenPage(
        R.drawable.mb_blinkid_help_id_page_one,
        SdkTheme.sdkStrings.helpDialogsStrings.helpTitle1,
        SdkTheme.sdkStrings.helpDialogsStrings.helpMessage1
    )
    val helpScreenSecond = HelpScreenPage(
        R.drawable.mb_blinkid_help_id_page_two,
        SdkTheme.sdkStrings.helpDialogsStrings.helpTitle2,
        SdkTheme.sdkStrings.helpDialogsStrings.helpMessage2
    )
    val helpScreenThird = HelpScreenPage(
        R.drawable.mb_blinkid_help_id_page_three,
        SdkTheme.sdkStrings.helpDialogsStrings.helpTitle3,
        SdkTheme.sdkStrings.helpDialogsStrings.helpMessage3
    )
    // List order is pager order: index 0 is the first help page and index 2 is the third. The dots
    // and the next and previous buttons follow this order.
    return HelpScreens(
        helpScreenOnboarding,
        listOf(
            helpScreenFirst,
            helpScreenSecond,
            helpScreenThird
        )
    )
}
