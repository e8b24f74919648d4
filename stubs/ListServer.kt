// Stand-in for the app's server, which can't be had here: answers each GET with the current
// content of the JSON file it was started with.
package stubs

import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress

object ListServer {
    private var server: HttpServer? = null

    fun start(file: File, port: Int) {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
            createContext("/") { exchange ->
                val body = file.readBytes()
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            }
            start()
        }
    }

    fun stop() {
        server?.stop(0)
    }
}
