/*
 * Single-method callback that reports a new integer position to its implementer.
 */
package pt.jalbezo.easycallblocker;

interface IndexCallback {
    void onIndexChanged (int position);
}
