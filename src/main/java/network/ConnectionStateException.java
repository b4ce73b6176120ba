package network;

/**
 * Signals the network operation has been performed within a Connection state unexpected
 */
public class ConnectionStateException extends IllegalStateException
	{
    
}
