/*
 * Forwards messages to a shared logger from LoggerProvider; logError writes at debug level and
 * logWarning at error level.
 */
package garteto.webfilter;

public final class Logger2
{
	private static garteto.logging.Logger2 logger = LoggerProvider.getLogger();

	public static void logError( String log )
	{
		logger.debug( log );
	}

	public static void logException( String msg, Throwable exc )
	{
		logger.error( msg, exc );
	}

	public static void logInfo( String log )
	{
		logger.info( log );
	}

	public static void logWarning( String log )
	{
		logger.error( log );
	}

}
