/*
 * Runtime exception for bind failures, with a default or custom message.
 */
package service.binding

class ServiceBindException : RuntimeException
{
	constructor() : super("Failed to bind to the service.")
	
	constructor(message : String) : super(message)
}
