/*
 * Drives the real MainActivity under Robolectric with the Compose test rule, going from the Today
 * list's voice button to the voice screen. Each test acts through the UI and then checks the view
 * model's state flows (screen, previews, status), the repository, or the shadow activity's
 * permission requests. Every wait polls state rather than sleeping, because list loads, navigation
 * and saves land asynchronously.
 */
package com.example.ui.screens

import android.Manifest
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import com.example.FreshAppRule
import com.example.MainActivity
import com.example.plannerViewModel
import com.example.waitFor
import com.example.ui.theme.getAppStrings
import java.time.LocalDate
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Jobs 5 and 6 with no Gemini key, from the Today screen's voice button. */
@RunWith(RobolectricTestRunner::class)
class VoiceRecordingScreenTest {
    /**
     * Order 0 makes this rule wrap the compose rule, so fresh app data is in place before the
     * activity launches.
     */
    @get:Rule(order = 0) val app = FreshAppRule()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    /**
     * This is a getter because the activity exists only after the compose rule has launched it,
     * which happens after this class is constructed.
     */
    private val vm get() = compose.activity.plannerViewModel
    /**
     * The strings follow the app's current language setting, so the text assertions match whatever
     * language the app shows.
     */
    private val strings get() = getAppStrings(vm.settings.appLanguage)

    /**
     * Waits for the sample tasks to load, so the home list has its items, before scrolling the
     * lazy list to compose the off-screen voice button.
     */
    private fun openVoice() {
        compose.waitFor { vm.allTasks.value.isNotEmpty() }
        compose.onNodeWithTag("home_list").performScrollToNode(hasTestTag("home_voice_button"))
        compose.onNodeWithTag("home_voice_button").performClick()
        compose.waitFor { vm.currentScreen.value == "VOICE" }
    }

    /**
     * Scrolls the voice list until the tagged item is composed, then returns that node. Lazy items
     * that are off-screen do not exist in the tree until then.
     */
    private fun node(tag: String) = compose.onNodeWithTag("voice_list").performScrollToNode(hasTestTag(tag)).let { compose.onNodeWithTag(tag) }

    /**
     * Every card carries the same icons, so the content description is matched only inside card
     * `index`'s subtree to pick a single node.
     */
    private fun card(index: Int, icon: String) = node("extracted_task_item_$index").let {
        compose.onNode(hasContentDescription(icon) and hasAnyAncestor(hasTestTag("extracted_task_item_$index")))
    }

    @Test
    fun brainDumpPreviewsEditsDeletesAndSaves() {
        openVoice()
        // Whitespace-only input is ignored: it produces no previews and no status message.
        node("brain_dump_input").performTextInput("   ")
        node("brain_dump_send").performClick()
        compose.waitForIdle()
        assertTrue(vm.extractedTasks.value.isEmpty())
        assertNull(vm.statusMessage.value)

        node("brain_dump_input").performTextReplacement("پرداخت قبض برق سه\u200cشنبه و نوشتن گزارش پروژه پنج شنبه")
        node("brain_dump_send").performClick()
        compose.waitFor { vm.extractedTasks.value.size == 2 }
        node("extracted_task_item_0").assert(hasAnyDescendant(hasText("مالی")))
        node("extracted_task_item_1").assert(hasAnyDescendant(hasText("کاری")))
        // Both spellings of a weekday, with a half-space or a space, name that day and not Saturday.
        assertEquals(listOf("سه\u200cشنبه", "پنج\u200cشنبه"), vm.extractedTasks.value.map { it.dueDate })

        // Saving a preview under the other preview's title leaves that other preview as it was.
        val first = vm.extractedTasks.value[0]
        card(1, "ویرایش کار پیشنهادی").performClick()
        compose.onNodeWithTag("edit_title").performTextReplacement(first.title)
        compose.onNodeWithTag("edit_save").performClick()
        // The edit lands asynchronously, so the test waits on card 1's title before comparing card
        // 0.
        compose.waitFor { vm.extractedTasks.value.getOrNull(1)?.title == first.title }
        assertEquals(first, vm.extractedTasks.value[0])

        card(1, "ویرایش کار پیشنهادی").performClick()
        compose.onNodeWithTag("edit_title").performTextReplacement("نوشتن گزارش فصلی")
        compose.onNodeWithTag("edit_save").performClick()
        compose.waitFor { vm.extractedTasks.value.getOrNull(1)?.title == "نوشتن گزارش فصلی" }

        // Deleting card 0 leaves only the renamed preview.
        card(0, "حذف این کار پیشنهادی").performClick()
        compose.waitForIdle()
        assertEquals(listOf("نوشتن گزارش فصلی"), vm.extractedTasks.value.map { it.title })

        // Confirming stores the previews and returns to HOME.
        node("confirm_extracted_tasks").performClick()
        compose.waitFor { vm.currentScreen.value == "HOME" }
        // Reads the repository flow directly. `single` fails unless exactly one stored task has
        // this title.
        val saved = runBlocking { vm.repository.allTasks.first() }.single { it.title == "نوشتن گزارش فصلی" }
        assertEquals("کاری", saved.category)
        // The saved task starts today, as an ISO date.
        assertEquals(LocalDate.now().toString(), saved.startDate)
        // performScrollToNode fails when no item matches, so this line also checks that the saved
        // task's card is on the home list.
        compose.onNodeWithTag("home_list").performScrollToNode(hasTestTag("task_card_${saved.id}"))
    }

    @Test
    fun holdingTheMicRecordsAndSendsTheFile() {
        // The permission is granted first, so pressing the mic records instead of asking for
        // permission.
        shadowOf(compose.activity.application).grantPermissions(Manifest.permission.RECORD_AUDIO)
        openVoice()
        // Pressing without releasing keeps the hold state, which shows the release hint.
        compose.onNodeWithTag("voice_mic_button").performTouchInput { down(center) }
        compose.onNodeWithText(strings.releaseToFinish).assertExists()
        compose.onNodeWithTag("voice_mic_button").performTouchInput { up() }
        compose.onNodeWithText(strings.audioReady).assertExists()

        // A press and release this quick makes a recording too short to send. The message is
        // matched as a substring, and no previews appear.
        node("brain_dump_send").performClick()
        compose.waitFor { compose.onAllNodesWithText(strings.audioTooShort, substring = true).fetchSemanticsNodes().isNotEmpty() }
        assertTrue(vm.extractedTasks.value.isEmpty())
    }

    @Test
    fun micWithoutPermissionOnlyAsksForIt() {
        openVoice()
        // Without the permission, a tap only requests RECORD_AUDIO, exactly once, and no recording
        // becomes ready.
        compose.onNodeWithTag("voice_mic_button").performTouchInput { down(center); up() }
        compose.waitForIdle()
        assertEquals(listOf(Manifest.permission.RECORD_AUDIO), shadowOf(compose.activity).lastRequestedPermission.requestedPermissions.toList())
        compose.onNodeWithText(strings.audioReady).assertDoesNotExist()
    }
}
