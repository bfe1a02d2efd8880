package pasca.common.lib.helper;

/**
 * What a screen hands AsyncRequestTask.setUrl as the request's owner when it is not the activity;
 * it supplies the HTTP client like the activity does (null: the task's default client).
 */
public interface RequestCallback extends HttpClientProvider {
}
