(function () {
    if (window.OblaTiaJSBridge) {
        return;
    }
    var waiting = {};
    var listeners = {};

    function name(path) {
        return (path || '').replace(/^\//, '');
    }

    function add(map, key, callback) {
        (map[key] = map[key] || []).push(callback);
    }

    window.OblaTiaJSBridge = {
        /* Calls a route of the app; callback gets its answer. */
        call: function (path, params, callback) {
            if (callback) {
                add(waiting, name(path), callback);
            }
            tlsj.callURIBridge(JSON.stringify({path: '/' + name(path), params: params || {}}));
        },
        /* Listens for an event of the app. */
        on: function (eventName, callback) {
            add(listeners, name(eventName), callback);
        },
        handleMessageFromNative: function (message) {
            var list;
            if (message.type === 'callback') {
                list = waiting[name(message.methodName)] || [];
                waiting[name(message.methodName)] = [];
            } else {
                list = listeners[name(message.eventName)] || [];
            }
            for (var i = 0; i < list.length; i++) {
                list[i](message.data);
            }
        }
    };
    var ready = document.createEvent('Event');
    ready.initEvent('MeiYouJSBridgeReady', false, false);
    window.dispatchEvent(ready);
})();
