package co.belvirex.app.modules.base

/**
 * A screen opened over another, closed with its toolbar's home button.
 */
open class BaseModalActivity : BaseToolbarActivity()
