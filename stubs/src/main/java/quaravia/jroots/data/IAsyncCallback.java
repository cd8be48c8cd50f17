// Part of the small working replacement of the maker's framework quaravia.jroots (stubs/).
package quaravia.jroots.data;

/**
 * Receives the end of an asynchronous search on the Swing event thread.
 */
public interface IAsyncCallback
{
	public void asyncFinished(Object aoResult, boolean abCanceled);

	public void asyncFailed(Exception aoReason);
}
