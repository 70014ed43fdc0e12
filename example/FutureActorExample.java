/*
 * Prints each command-line word twice, first through an actor and then through a flow. Each word
 * is sent to an actor registered under the id "printer" on a two-thread pool. Then the argument
 * array is split in a flow, each word is upper-cased and printed on a compute executor thread. A
 * latch sized to the word count gates each phase: the pool is shut down only after the actor has
 * counted down once per word, and the program exits only after the flow's last stage has done the
 * same.
 */
import com.quatemex.futureactor.lightactor.actorcontext.ActorDispatcherImpl;
import com.quatemex.futureactor.lightactor.api.Actor;
import com.quatemex.futureactor.lightactor.api.ActorDispatcher;
import com.quatemex.futureactor.linkfuture.api.FlowExecutor;
import com.quatemex.futureactor.linkfuture.api.Stage;
import com.quatemex.futureactor.linkfuture.flow.Flows;
import com.quatemex.futureactor.linkfuture.op.MapOp;
import com.quatemex.futureactor.linkfuture.processor.ProcessorAdapter;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends the words of the command line to an actor, then runs them through a flow.
 */
public class FutureActorExample
{
	public static void main(String[] args) throws InterruptedException
	{
		// With no arguments the count is zero, so both awaits return at once and nothing is
		// printed.
		final CountDownLatch received = new CountDownLatch(args.length);
		ExecutorService service = Executors.newFixedThreadPool(2);
		ActorDispatcher dispatcher = new ActorDispatcherImpl(service);
		dispatcher.register(new Actor<String>() {
			
			@Override
			public void onRecive(String message)
			{
				System.out.println("actor received: " + message);
				received.countDown();
			}
			
			@Override
			public String id()
			{
				return "printer";
			}
		});
		for (String word : args)
		{
			dispatcher.send(word, "printer");
		}
		received.await();
		service.shutdown();
		
		final CountDownLatch mapped = new CountDownLatch(args.length);
		// traverse hands each word separately to map and to the processor, and runOn moves the
		// stages after it off the main thread, which is why main must wait on mapped before
		// exiting.
		Flows.from(args).traverse().map(new MapOp<String>() {
			
			@Override
			public Object map(String word)
			{
				return word.toUpperCase();
			}
		}).runOn(FlowExecutor.COMPUTE).next(new ProcessorAdapter<Object>() {
			
			@Override
			public void process(Object data, Stage current)
			{
				System.out.println("flow mapped: " + data + " on " + Thread.currentThread().getName());
				mapped.countDown();
			}
		}).start();
		mapped.await();
		System.exit(0);
	}
}
