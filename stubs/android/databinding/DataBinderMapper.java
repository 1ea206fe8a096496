/*
 * Stand-in for the data-binding library's DataBinderMapper (on Google's repository, not served):
 * the base of the mapper the data-binding compiler generates. Nothing in the app binds data, so
 * it has no members.
 */
package android.databinding;

public abstract class DataBinderMapper {
}
