package com.quanoria.uv;

import java.io.Serializable;
import java.util.Locale;

/**
 * Immutable URL description. A null or blank host, app, instance or scope is replaced in the
 * constructor by the matching DEFAULT_ constant, so these fields are never null after
 * construction.
 */
public final class UrlInfo implements Serializable
{
    /**
     * Default instance.
     */
    public final static String DEFAULT_APPLICATION_INSTANCE = "_definst_";

    /**
     * Default application.
     */
    public final static String DEFAULT_APPLICATION = "";

    /**
     * Default host.
     */
    public final static String DEFAULT_HOST = "localhost";

    /**
     * Default scope.
     */
    public final static String DEFAULT_SCOPE_INSTANCE = "/";

    /**
     * Serial version UID.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Protocol. Protocol must not be <code>null</code>.
     */
    public final String protocol;

    /**
     * Username in case when it is necessary to authorize.
     * If <code>username</code> and <code>password</code> is <code>null</code>
     * then no authorization will be used.
     */
    public final String username;

    /**
     * Password in case when it is necessary to authorize.
     * If <code>username</code> and <code>password</code> is <code>null</code>
     * then no authorization will be used.
     */
    public final String password;

    /**
     * Host (IP address or host name). Default {@link #DEFAULT_HOST} value will
     * be used when <b>host</b> is <code>null</code>.
     */
    public final String host;

    /**
     * Port.
     */
    public final int port;

    /**
     * Application name. Default {@link #DEFAULT_APPLICATION} value will be
     * used when <b>app</b> is <code>null</code>.
     */
    public final String app;

    /**
     * Application instance name (where to/from to make query).
     * Default {@link #DEFAULT_APPLICATION_INSTANCE} value will be used when
     * <b>instance</b> is <code>null</code>.
     */
    public final String instance;

    /**
     * Scope instance name.
     * Default {@link #DEFAULT_SCOPE_INSTANCE} value will be used when
     * <b>scope</b> is <code>null</code>.
     */
    public final String scope;

    /**
     * Request parameters.
     */
    public final String parameters;

    /**
     * Creates a URL without credentials or parameters; instance and scope fall back to their
     * defaults.
     */
    public UrlInfo(final String protocol, final String host, final int port, final String app )
    {
        this( protocol, host, port, app, null, null, null );
    }

    public UrlInfo( 
        final String protocol,
        final String host, final int port,
        final String app, final String instance, final String scope,
        final String parameters
    )
    {
        this( protocol, null, null, host, port, app, instance, scope, parameters );
    }

    /**
     * Protocol must be non-null and port must be positive, otherwise IllegalArgumentException is
     * thrown. Username, password and parameters are stored as given, including null.
     */
    public UrlInfo( 
        final String protocol,
        final String username, final String password,
        final String host, final int port,
        final String app, final String instance, final String scope,
        final String parameters
    )
    {
        super();

        if ( protocol == null )
        {
            throw new IllegalArgumentException( "Parameter 'protocol' is null" );
        }

        if ( port <= 0 )
        {
            throw new IllegalArgumentException( "Parameter 'port' is invalid: " + port );
        }

        this.protocol = protocol;
        this.username = username;
        this.password = password;
        // A value counts as blank only if it is empty or whitespace-only. A non-blank value is
        // kept untrimmed, so " host " stays " host ".
        this.host     = host == null || host.trim().length()  == 0 ? DEFAULT_HOST : host;
        this.port     = port;
        this.app      = app == null  || app.trim().length()   == 0 ? DEFAULT_APPLICATION         : app;
        this.instance = instance == null || instance.trim().length() == 0 ? DEFAULT_APPLICATION_INSTANCE : instance;
        this.scope    = scope == null || scope.trim().length() == 0 ? DEFAULT_SCOPE_INSTANCE : scope;
        this.parameters = parameters;
    }

    /*
     * Public methods  
     */

    /**
     * Parse URL to {@link UrlInfo}. The following format is allowed:
     * protocol:[//host][:port]/app/[instance[/scope]][?parameters].
     * 
     * @param url URL
     * @param port default port for protocol, used when the URL has no port.
     * 
     * @return {@link UrlInfo}
     * 
     * @throws IllegalArgumentException on error during parsing process
     */
    public static UrlInfo parseUrl( final String url, int port )
    throws IllegalArgumentException
    {
        String protocol = null;
        String host = null;
        String username = null;
        String password = null;
        String app = null;
        String instance = null;
        String scope = null;
        String parameters = null;

        final int paramIndex = url.indexOf( '?' );

        try
        {
            //
            // 1) split parameters
            //

            String path = url;

            if ( paramIndex >= 0 )
            {
                parameters = url.substring( paramIndex + 1 );
                path       = url.substring( 0, paramIndex );
            }

            //
            // 2) get protocol
            //

            // Symbol ':' must be the first or there are no protocol delimeter
            final int protocolIndex = path.indexOf( ':' );

            // With no ':' the index is -1 and substring throws; the catch below turns this into
            // the format exception. Without "//" after the colon, the URL is treated as special:
            // host stays null and gets its default, so "rtmp:live" gives app "live".
            protocol = path.substring( 0, protocolIndex );

            // 3) Skip ':' symbol and start from next one
            int i = protocolIndex + 1;

            //
            // 3) Standard URL or special one?
            //

            if ( path.charAt( i ) != '/' || path.charAt( i + 1 ) != '/' )
            {
                // Special URL
            }
            else
            {
                // Standard URL
                // Skip "//" part
                i += 2;

                //
                // 4) Get part between "//" and '/' or until the end. From here
                // gets information about host and port.
                //

                final int right = path.indexOf( '/', i );

                // This slice runs from after "//" to the next '/' or the end. It still includes
                // any "user:password@" prefix and the ":port" suffix.
                String hostAndPort;

                if ( right < 0 )
                {
                    hostAndPort = path.substring( i );
                }
                else
                {
                    hostAndPort = path.substring( i, right );
                }

                //
                // 5) Get username and password part
                //

                final int at = hostAndPort.indexOf( '@' );

                // Credentials end at the first '@' and are split at their first ':', so "u:p:q@h"
                // gives username "u" and password "p:q". Moving i past the '@' keeps i pointing
                // into path, not into the slice.
                if ( at >= 0 )
                {
                    final String usernameAndPassword = hostAndPort.substring( 0, at );

                    final int semicolonIndex = usernameAndPassword.indexOf( ':', 0 );

                    // Check whether username and password exist
                    if ( semicolonIndex < 0 )
                    {
                        username = usernameAndPassword;
                        password = null;
                    }
                    else
                    {
                        username = usernameAndPassword.substring( 0, semicolonIndex );
                        password = usernameAndPassword.substring( semicolonIndex + 1 );
                    }

                    // Change host and port part
                    hostAndPort = hostAndPort.substring( at + 1 );

                    // Increase global index
                    i += at + 1;
                }

                //
                // 6) Get host part: host[:port]
                //

                // Check whether we got IPv6 address: it should be bordered by '['
                // symbol
                if ( hostAndPort.charAt( 0 ) == '[' )
                {
                    // Found IPv6 address: assume first ']' symbol belongs to it
                    final int rightSquareBracket = hostAndPort.indexOf( ']' );

                    host = hostAndPort.substring( 0, rightSquareBracket + 1 );
                }
                else
                {
                    // No IPv6 address: assume ':' has only one place so find
                    // the last one
                    final int colon = hostAndPort.lastIndexOf( ':' );

                    // Only the part before the last ':' is used as host. The port itself is read
                    // in the next step from path at index i, not from this slice.
                    if ( colon < 0 )
                    {
                        host = hostAndPort;
                        // Port will use default value
                    }
                    else
                    {
                        // Port is parsed below
                        host = hostAndPort.substring( 0, colon );
                    }
                }

                // Skip host part
                i += host.length();
            }

            //
            // 7) Get port part: :port
            //
            if ( i < path.length() && path.charAt( i ) == ':' )
            {
                // Port was found

                int from = i;

                // The port text runs from after the ':' to the next '/' or the end. Non-numeric
                // text throws NumberFormatException, which ends in the format exception.
                final int right = path.indexOf( '/', from + 1 );

                if ( right < 0 )
                {
                    from++;
                    port = Integer.parseInt( path.substring( from ) );
                    i = path.length();
                }
                else
                {
                    if ( right < 0 )
                    {
                        from++;
                        port = Integer.parseInt( path.substring( from ) );
                    }
                    else
                    {
                        from++;
                        port = Integer.parseInt( path.substring( from, right ) );
                    }

                    // Leaving i on the '/' lets the application step below see its leading slash.
                    i = right;
                }
            }
            else
            {
                // Port was not found: use default value
            }

            //
            // 7) Get application part: /app[/instance[/scope]]
            //

            final String reminder = path.substring( i );

            // Examples: "/live/inst/a/b" gives app "live", instance "inst", scope "/a/b".
            // "/live/inst" gives app "live" and scope "/inst", with the instance left to its
            // default. "/live" gives only the app.
            if ( reminder.length() > 0 && reminder.startsWith( "/" ) )
            {
                // Get application name
                final int firstRightSlash = reminder.indexOf( '/', 1 );

                if ( firstRightSlash >= 0 )
                {
                    app = reminder.substring( 1, firstRightSlash );

                    // Get instance name
                    final int secondRightSlash = reminder.indexOf( '/', firstRightSlash + 1 );

                    if ( secondRightSlash >= 0 )
                    {
                        instance = reminder.substring( firstRightSlash + 1, secondRightSlash );

                        // Get scope name = /xxx/yyy
                        scope = reminder.substring( secondRightSlash );
                    }
                    else
                    {
                        // Get scope name = /xxx
                        scope = reminder.substring( firstRightSlash );
                    }
                }
                else
                {
                    // Get only application name
                    app = reminder.substring( 1 );
                }
            }
            else
            {
                // Text without a leading slash is taken whole as the application name.
                app = reminder;
            }

            // An IllegalArgumentException from the constructor, for example a non-positive port
            // when the URL has none and the default port is 0, is also caught below and replaced
            // by the generic format message.
            return new UrlInfo( protocol, username, password, host, port, app, instance, scope, parameters );
        }
        catch ( final Exception e )
        {
            // The cause is only printed to standard error; it is not attached to the exception
            // thrown below.
            e.printStackTrace();
        }

        throw new IllegalArgumentException( "Parameter url has wrong format. "
                + "Please use: 'protocol:[//host][:port]/app/[instance[/scope]][?parameters]' format" );
    }

    /*
     * java.lang.Object methods  
     */

    @Override
    public boolean equals( final Object obj )
    {
        // Protocol, host, app, instance, scope, username and password are all compared ignoring
        // case, and parameters are not compared. hashCode uses only the lower-cased protocol and
        // the port, so equal objects get equal hashes.
        boolean result = false;

        if ( obj != null )
        {
            if ( obj == this )
            {
                // Simple and quick check
                result = true;
            }
            else if ( obj instanceof UrlInfo )
            {
                final UrlInfo that = ( UrlInfo ) obj;

                result = true
                         // case-insensitive
                         && this.protocol.equalsIgnoreCase( that.protocol )
                         // case-insensitive
                         && this.host.equalsIgnoreCase( that.host )
                         && this.port == that.port
                         && this.app.equalsIgnoreCase( that.app )
                         // case-insensitive
                         && ( this.instance == null ? that.instance == null : this.instance.equalsIgnoreCase( that.instance ) )
                         // case-insensitive
                         && ( this.scope == null ? that.scope == null : this.scope.equalsIgnoreCase( that.scope ) )
                         // case-insensitive
                         && ( this.username == null ? that.username == null : this.username.equalsIgnoreCase( that.username ) )
                         // case-insensitive
                         && ( this.password == null ? that.password == null : this.password.equalsIgnoreCase( that.password ) );
            }
        }

        return result;
    }

    /*
     * public methods
     */

    public String getApp()
    {
        // Builds the path part without protocol, host or port, and omits default instance and
        // scope values. For example, app "live", instance "inst", scope "/s", parameters "a=1"
        // give "live/inst/s?a=1".
        final StringBuffer buffer = new StringBuffer( 128 );

        // Application
        buffer.append( this.app );

        // Instance
        if ( this.instance != null && !DEFAULT_APPLICATION_INSTANCE.equals( this.instance ) )
        {
            buffer.append( "/" ).append( this.instance );
        }

        // Scope
        if ( this.scope != null && !DEFAULT_SCOPE_INSTANCE.equals( this.scope ) )
        {
            buffer.append( this.scope );
        }

        // Parameters
        if ( this.parameters != null )
        {
            buffer.append( "?" ).append( this.parameters );
        }

        return buffer.toString();
    }

    /*
     * java.lang.Object methods  
     */

    @Override
    public int hashCode()
    {
        // protocol is compared case-insensitively in equals
        return this.protocol.toLowerCase( Locale.ROOT ).hashCode() + this.port;
    }

    @Override
    public String toString()
    {
        // Credentials are written only when both username and password are set, so a username
        // without a password is dropped. Port is always positive after construction, so it is
        // always written.
        final StringBuffer buffer = new StringBuffer( 128 );

        // Protocol
        buffer.append( this.protocol ).append( ":" );

        // Host
        buffer.append( "//" );

        // Username and password
        if ( this.username != null && this.password != null )
        {
            buffer.append( this.username )
                  .append( ':' )
                  .append( this.password )
                  .append( '@' );
        }

        if ( this.host != null )
        {
            buffer.append( this.host );
        }

        // Port
        if ( this.port > 0 )
        {
            buffer.append( ":" ).append( this.port );
        }

        // Application
        buffer.append( "/" ).append( this.app );

        // Instance
        if ( this.instance != null && !DEFAULT_APPLICATION_INSTANCE.equals( this.instance ) )
        {
            buffer.append( "/" ).append( this.instance );
        }

        // Scope
        if ( this.scope != null && !DEFAULT_SCOPE_INSTANCE.equals( this.scope ) )
        {
            buffer.append( this.scope );
        }

        // Parameters
        if ( this.parameters != null )
        {
            buffer.append( "?" ).append( this.parameters );
        }

        return buffer.toString();
    }
}
