package com.example.ui.screens

/**
 * Class: CalendarOtherNoOpFirst
 * Role: First no-op handler passed to a task card.
 * Inputs: -; Outputs: Unit.
 * Side effects: None.
 */
internal object CalendarOtherNoOpFirst : () -> Unit {
    /**
     * Has no effect, so the card action bound to it does nothing.
     */
    override fun invoke() {}
}
