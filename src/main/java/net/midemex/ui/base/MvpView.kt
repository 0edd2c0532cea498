/*
 * Empty marker type that bounds the view of BasePresenter and its subclasses.
 */
package net.midemex.ui.base

interface MvpView
