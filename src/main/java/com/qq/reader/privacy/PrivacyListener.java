package com.qq.reader.privacy;

/**
 * Result of a privacy dialog. Each dialog reports only the outcomes it offers, so every method
 * does nothing unless the caller overrides it.
 */
public interface PrivacyListener {

    /** The user agreed. */
    default void onAgree() {
    }

    /** The user refused or cancelled. */
    default void onCancel() {
    }

    /** The user chose visitor mode, which keeps the network off. */
    default void onVisitor() {
    }

    /** The agreement was reported and the dialog closes. */
    default void onFinish() {
    }
}
