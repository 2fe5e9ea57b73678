/*
 * Stand-in for the signing server (stubs/): one command of the protocol.
 */
package standin;

/** Answers one command: reads the request's tags, fills the reply or throws StandInException. */
public interface Command {
	void run(Request req, Reply reply) throws Exception;
}
