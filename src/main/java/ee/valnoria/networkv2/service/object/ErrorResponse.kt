/*
 * Wraps an error payload's Result, which may be null.
 */
package ee.valnoria.networkv2.service.`object`

class ErrorResponse(var result: Result?)
