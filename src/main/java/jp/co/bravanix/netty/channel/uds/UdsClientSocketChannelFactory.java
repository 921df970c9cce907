package jp.co.bravanix.netty.channel.uds;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.socket.ClientSocketChannelFactory;
import org.jboss.netty.channel.socket.SocketChannel;
import org.jboss.netty.util.internal.ExecutorUtil;

public class UdsClientSocketChannelFactory implements ClientSocketChannelFactory {

   private final Executor workerExecutor;

   final UdsClientSocketPipelineSink sink;

   /**
    * Creates a new instance. Calling this constructor is same with calling
    * {@link #UdsClientSocketChannelFactory(java.util.concurrent.Executor) UdsClientSocketChannelFactory(
    * {@link java.util.concurrent.Executors#newCachedThreadPool() Executors.newCachedThreadPool()})}
    */
   public UdsClientSocketChannelFactory() {
		this(Executors.newCachedThreadPool());
	}

   /**
    * Creates a new instance.
    * 
    * @param workerExecutor the {@link java.util.concurrent.Executor} which will execute I/O worker threads
    */
   public UdsClientSocketChannelFactory(Executor workerExecutor) {
      if (workerExecutor == null)
         throw new NullPointerException("workerExecutor");
      this.workerExecutor = workerExecutor;
      this.sink = new UdsClientSocketPipelineSink(workerExecutor);
   }

   @Override
   public SocketChannel newChannel(ChannelPipeline pipeline) {
      return new UdsClientSocketChannel(this, pipeline, this.sink);
   }

   @Override
   public void releaseExternalResources() {
      ExecutorUtil.terminate(this.workerExecutor);
   }

   @Override
   public void shutdown() {
      ExecutorUtil.terminate(this.workerExecutor);
   }
   
}
