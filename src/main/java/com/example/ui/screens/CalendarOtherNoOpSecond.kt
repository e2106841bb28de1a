package com.example.ui.screens

/**
 * Class: CalendarOtherNoOpSecond
 * Role: Second no-op handler passed to a task card.
 * Inputs: -; Outputs: Unit.
 * Side effects: None.
 */
internal object CalendarOtherNoOpSecond : () -> Unit {
    /**
     * Has no effect, so the card action bound to it does nothing.
     */
    override fun invoke() {}
}
