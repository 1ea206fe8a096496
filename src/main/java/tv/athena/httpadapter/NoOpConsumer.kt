/*
 * Private function object that accepts any value, null included, and does nothing.
 */
package tv.athena.httpadapter

private object NoOpConsumer : (Any?) -> Unit {

    override fun invoke(value: Any?) {
    }

}
