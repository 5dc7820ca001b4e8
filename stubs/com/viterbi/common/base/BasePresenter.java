/* Stand-in for the app maker's common library, which is not to be had. */
package com.viterbi.common.base;

public class BasePresenter {
}
